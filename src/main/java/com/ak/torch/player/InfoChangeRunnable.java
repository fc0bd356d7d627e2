/*
 * Runnable for one player info event: it keeps what and discards extra, and it clears the view's
 * lastFrame only when what is MEDIA_INFO_VIDEO_RENDERING_START.
 */
package com.ak.torch.player;

import android.media.MediaPlayer;

/**
 * 在主线程处理开始后的首个信息：开始渲染时旧的最后一帧作废
 */
class InfoChangeRunnable implements Runnable {

    private final VideoPlayerView view;
    private final int what;

    InfoChangeRunnable(VideoPlayerView view, int what, int extra) {
        this.view = view;
        this.what = what;
    }

    @Override
    public void run() {
        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            view.lastFrame = null;
        }
    }
}
