/*
 * Playback callbacks an app sets on VideoPlayerView: buffering, seeks, play errors, preparation,
 * errors and info changes.
 */
package com.ak.torch.player;

/**
 * 视频播放监听，由应用设置给 {@link VideoPlayerView}
 */
public interface VideoListener {

    void onBufferStart(int playWhenReady);

    void onSeekComplete(int extra);

    void onPlayError(int extra);

    void onPrepared(int extra);

    /**
     * @param errorCode 0 为播放地址无法设置
     */
    void onError(int errorCode);

    void onInfoChanged(int what, int extra);
}
