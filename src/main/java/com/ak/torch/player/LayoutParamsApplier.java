/*
 * Runnable that applies precomputed params to the view's TextureView and, when controllerParams is
 * non-null, to the controller. It casts the controller to View, as the PlayerController contract
 * requires. It then calls VideoPlayerView.requestRootLayout. A null controllerParams leaves the
 * controller's layout untouched.
 */
package com.ak.torch.player;

import android.view.View;
import android.view.ViewGroup;

/**
 * 在测量之后应用视频与控制器的布局参数，并请求根布局
 */
class LayoutParamsApplier implements Runnable {

    private final VideoPlayerView view;
    private final ViewGroup.LayoutParams videoParams;
    private final ViewGroup.LayoutParams controllerParams;

    LayoutParamsApplier(VideoPlayerView view, ViewGroup.LayoutParams videoParams,
                        ViewGroup.LayoutParams controllerParams) {
        this.view = view;
        this.videoParams = videoParams;
        this.controllerParams = controllerParams;
    }

    @Override
    public void run() {
        view.textureView.setLayoutParams(videoParams);
        if (controllerParams != null) {
            ((View) view.controller).setLayoutParams(controllerParams);
        }
        VideoPlayerView.requestRootLayout(view);
    }
}
