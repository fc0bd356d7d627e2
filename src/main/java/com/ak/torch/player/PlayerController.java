/*
 * Contract for a custom control bound to a VideoPlayerView; LayoutParamsApplier casts it to View,
 * so implementations must be Views.
 */
package com.ak.torch.player;

/**
 * 自定义播放器控制，实现类须为 View
 */
public interface PlayerController {

    void bindPlayer(VideoPlayerView player);

    void onProgress(int progress);

    void onBufferStart(int playWhenReady);

    void onCompletion();

    void onPlayError(int extra);

    void onPrepared(int extra);

    void onInfoChanged(int what, int extra);
}
