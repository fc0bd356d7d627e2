/*
 * Application-wide lifecycle listener bound to one VideoPlayerView. For resumed, paused and
 * destroyed events, it checks whether the Activity is the same object that the view's getContext
 * returns. If it is, it calls the matching static handler on VideoPlayerView. Other Activities and
 * other lifecycle events are ignored, so a view whose context is a wrapper around the Activity
 * never receives these events.
 */
package com.ak.torch.player;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * 只把视图所在 Activity 的暂停、恢复与销毁交给 {@link VideoPlayerView}
 */
class PlayerLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    private final VideoPlayerView view;

    PlayerLifecycleCallbacks(VideoPlayerView view) {
        this.view = view;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (activity == view.getContext()) {
            VideoPlayerView.handleActivityResumed(view);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (activity == view.getContext()) {
            VideoPlayerView.handleActivityPaused(view);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (activity == view.getContext()) {
            VideoPlayerView.handleActivityDestroyed(view, activity);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
