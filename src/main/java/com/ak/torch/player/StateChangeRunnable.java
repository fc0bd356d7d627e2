/*
 * Runnable that carries one state code and, when run, passes it to the view's playerListener, if
 * one is set.
 */
package com.ak.torch.player;

/**
 * 在主线程把状态变化交给 playerListener
 */
class StateChangeRunnable implements Runnable {

    private final VideoPlayerView view;
    private final int state;

    StateChangeRunnable(VideoPlayerView view, int state) {
        this.view = view;
        this.state = state;
    }

    @Override
    public void run() {
        if (view.playerListener != null) {
            view.playerListener.onStateChanged(state);
        }
    }
}
