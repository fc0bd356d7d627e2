/*
 * Callbacks that PlayerCore makes to its one listener, covering state, loading, buffering,
 * progress, size, first frame, completion, seeks and errors.
 */
package com.ak.torch.player;

/**
 * 播放器事件监听
 */
public interface PlayerListener {

    void onProgressUpdate(int progress, int buffer, int duration);

    void onVideoSizeChanged(int videoWidth, int videoHeight);

    void onStateChanged(int state);

    void onBufferStart(int playWhenReady);

    void onBufferEnd(int extra);

    void onCompletion();

    /**
     * PlayerCore passes the current position here.
     */
    void onSeekComplete(int extra);

    void onPlayError(int extra);

    /**
     * PlayerCore passes the media duration here.
     */
    void onPrepared(int extra);

    void onError(String errorMessage, int errorCode);

    void onFirstFrame(int width, int height);

    void onPlayProgress(int progress);

    void onInfoChanged(int what, int extra);

    void onLoadingChanged(boolean loading);
}
