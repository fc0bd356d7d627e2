/*
 * Runnable that holds a first frame's width and height. When run, it clears the view's stored
 * lastFrame and then passes the size to playerListener, if one is set.
 */
package com.ak.torch.player;

/**
 * 在主线程处理首帧：旧的最后一帧作废，首帧交给 playerListener
 */
class FirstFrameRunnable implements Runnable {

    private final VideoPlayerView view;
    private final int width;
    private final int height;

    FirstFrameRunnable(VideoPlayerView view, int width, int height) {
        this.view = view;
        this.width = width;
        this.height = height;
    }

    @Override
    public void run() {
        view.lastFrame = null;
        if (view.playerListener != null) {
            view.playerListener.onFirstFrame(width, height);
        }
    }
}
