/*
 * Shows video on a TextureView inside a black container FrameLayout and drives a PlayerCore. It
 * forwards that player's callbacks to an optional VideoListener, PlayerListener and controller
 * view. The player reports the video size, which layoutVideo combines with the cached measure
 * specs and scaleMode to size the texture and the controller; until a size is known, a
 * wrap_content height falls back to defaultHeight. playTarget is shared state passed to every
 * start and play call. The static helpers at the end handle host activity pause, resume and
 * destroy: they capture the last frame for a cover ImageView and suspend or detach the player.
 */
package com.ak.torch.player;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ak.base.log.Logger;
import com.ak.base.thread.ThreadUtils;
import com.ak.base.utils.ScreenUtils;

/**
 * 基于 TextureView 的视频播放视图
 */
public class VideoPlayerView extends FrameLayout implements TextureView.SurfaceTextureListener, PlayerListener {

    VideoListener videoListener;
    PlayerListener playerListener;
    /**
     * Bitmap captured from the texture when the host activity pauses. It is shown in coverImage
     * when the surface is destroyed and hidden again once a new frame arrives.
     */
    Bitmap lastFrame;
    PlayerController controller;
    /**
     * Set when the host activity pauses and cleared when it resumes. A detach from the window
     * while it is set releases the player.
     */
    boolean pendingRelease;

    /**
     * Black backdrop holding, bottom to top, the texture view, the cover image and any controller
     * added later.
     */
    private FrameLayout container;
    /**
     * Becomes null after release, or after the host activity is destroyed while the view is
     * detached, so every caller checks it first.
     */
    PlayerCore player;
    TextureView textureView;
    /**
     * Last display size computed by layoutVideo, compared on the next call to skip an unchanged
     * layout.
     */
    private int displayWidth;
    private int videoDisplayHeight;
    private int scaleMode = 0;
    private String videoUrl;

    /**
     * getDensity() times 200, used as the wrap_content height before the video size is known; for
     * example 600 when getDensity returns 3.0.
     */
    private static final int defaultHeight = (int) (ScreenUtils.getDensity() * 200.0);

    /**
     * 当前的 SurfaceTexture
     */
    private SurfaceTexture surfaceTexture;

    /**
     * 封面视图，用于显示最后一帧
     */
    private ImageView coverImage;
    private boolean coverVisible;

    /**
     * Either a Boolean or the arbitrary object given to setPlaybackSource; it is passed unchanged
     * to start and play. setVolume, setAutoPlay and setPlayWhenReady overwrite it with a Boolean.
     */
    Object playTarget = true;
    private boolean firstFramePosted;

    /**
     * Registered in the constructor only when the context is an Activity, and unregistered in
     * onHostDestroy.
     */
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks = new PlayerLifecycleCallbacks(this);

    /**
     * 设置自定义播放器控制
     *
     * @param controller 播放器控制实例
     */
    public final void setController(PlayerController controller) {
        // Checked before binding, so a non-View controller is never bound to this player or added
        // to the container.
        if (!(controller instanceof View)) {
            throw new RuntimeException("PlayerController must be an instance of View!!");
        }
        this.controller = controller;
        this.controller.bindPlayer(this);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        container.addView((View) this.controller, params);
    }

    /**
     * 设置是否自动播放
     *
     * @param auto 是否自动播放
     */
    public final void setAutoPlay(boolean auto) {
        playTarget = auto;
        if (player != null) {
            player.setAutoPlay(auto);
        }
    }

    /**
     * 抓取当前帧
     */
    public final Bitmap captureFrame() {
        // TextureView returns null here while no surface texture is available.
        return textureView.getBitmap();
    }

    /**
     * 获取播放状态
     *
     * @return 状态值
     */
    public final int getPlaybackState() {
        // A missing player and any state outside 1 to 9 give -1.
        if (player == null) {
            return -1;
        }
        switch (player.getState()) {

            case 1:
            case 2:
            case 3:
            case 5:
                return 0;
            case 4:
                return 1;
            case 6:
            case 9:
                return 2;
            case 7:
            case 8:
                return 3;
        }
        return -1;
    }

    /**
     * 上次布局时的视频尺寸与视图尺寸
     */
    private int lastVideoWidth = 0;
    private int lastVideoHeight = 0;
    private int lastViewHeight;
    private int lastViewWidth;

    /**
     * 设置视频缩放模式
     *
     * @param scaleMode 1 为铺满裁剪，其余为完整显示，默认完整显示
     */
    public final void setScaleMode(int scaleMode) {
        this.scaleMode = scaleMode;
    }

    /**
     * 设置视频播放监听器
     *
     * @param listener 监听实例
     */
    public final void setVideoListener(VideoListener listener) {
        this.videoListener = listener;
    }

    /**
     * 设置播放器监听器
     *
     * @param listener 播放器监听
     */
    public final void setPlayerListener(PlayerListener listener) {
        this.playerListener = listener;
    }

    /**
     * 暂停
     */
    public synchronized final void pause() {
        if (player != null) {
            // Only states 4 and 2 are paused; in any other state the call does nothing.
            if (player.getState() == 4 || player.getState() == 2) {
                player.pause();
                Logger.log("STATE_PAUSED");
            }
        }
    }

    /**
     * 停止
     */
    public synchronized final void stop() {
        if (player != null) {
            if (player.getState() == 2
                    || player.getState() == 4
                    || player.getState() == 6
                    || player.getState() == 9) {
                player.stop();
                Logger.log("STATE_STOP");
            }
        }
    }

    /**
     * 设置是否马上播放
     *
     * @param playWhenReady 是否马上播放
     */
    public synchronized final void setPlayWhenReady(boolean playWhenReady) {
        // Unlike play, this replaces playTarget with a Boolean before passing it to the player.
        playTarget = playWhenReady;
        if (player != null) {
            player.play(playWhenReady);
        }
    }

    /**
     * 播放视频
     */
    public synchronized final void play() {
        if (player != null) {
            player.play(playTarget);
        }
    }

    /**
     * 设置音量
     *
     * @param volume 音量，0 为静音
     */
    public synchronized final void setVolume(float volume) {
        if (player != null) {
            player.setVolume(volume);
        }
        // Volume also drives playTarget: setVolume(0) makes isAutoPlay false and any non-zero
        // volume makes it true. Either way it replaces a source object set by setPlaybackSource.
        if (volume != 0) {
            playTarget = true;
        } else {
            playTarget = false;
        }
    }


    /**
     * 是否自动播放
     *
     * @return true 自动播放
     */
    public synchronized final boolean isAutoPlay() {
        // Only a Boolean true counts; a source object set through setPlaybackSource reads as
        // false.
        return playTarget instanceof Boolean && (boolean) playTarget;
    }

    /**
     * 开始播放
     */
    public synchronized final void startPlayback() {
        if (player != null) {
            // Without a URL nothing starts. Otherwise the first-frame flag is cleared so the next
            // first-frame or info event posts its runnable again.
            if (TextUtils.isEmpty(videoUrl)) {
                return;
            }
            firstFramePosted = false;
            player.start(playTarget);
        }
    }

    /**
     * 设置播放参数并播放
     *
     * @param source 播放参数
     */
    public synchronized final void setPlaybackSource(Object source) {
        // playTarget now holds the source object, so later play and resume calls pass it to the
        // player again.
        this.playTarget = source;
        startPlayback();
    }

    public synchronized final void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
        // The data source is set before starting. If setDataSource fails, videoListener gets
        // onError(0) and start is still attempted.
        notifyUrlChanged();
        startPlayback();
    }

    /**
     * 恢复播放
     */
    public synchronized final void resume() {
        if (player != null) {
            if (TextUtils.isEmpty(videoUrl)) {
                return;
            }
            // Unlike startPlayback, this leaves the first-frame flag as it is, so resuming posts
            // no new first-frame or info runnable once one has been posted.
            player.start(playTarget);
        }
    }

    /**
     * 重置播放器
     */
    public synchronized final void reset() {
        if (player != null) {
            player.reset();
        }
    }

    /**
     * 更新播放地址，状态保持不变
     *
     * @param videoUrl 新的视频url
     */
    public synchronized final void setUrlKeepState(String videoUrl) {
        // Sets the data source without calling start.
        this.videoUrl = videoUrl;
        notifyUrlChanged();
    }

    /**
     * An unregister error is ignored so the player cleanup below still runs. While the view is
     * attached to a window, the player is kept, and releasing it is left to the detach path or an
     * explicit release call.
     */
    private synchronized void onHostDestroy(Activity activity) {
        Logger.log("onActivityDestroy");
        try {
            activity.getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        } catch (Exception e) {
        }
        if (attached) {
            return;
        }
        if (player != null) {
            player.release();
            player = null;
        }
    }

    public VideoPlayerView(@NonNull Context context) {
        super(context, null);
        if (context instanceof Activity) {
            ((Activity) context).getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
        }
        // Builds the view tree in a fixed order: container, then the texture view, then the cover
        // image above it, so a visible cover hides the texture. Both views are always created on a
        // new instance.
        container = new FrameLayout(getContext());
        container.setBackgroundColor(Color.BLACK);
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        player = new PlayerCore(this);
        if (textureView == null) {
            textureView = new TextureView(getContext());
            textureView.setSurfaceTextureListener(this);
        }
        if (coverImage == null) {
            coverImage = new ImageView(getContext());
        }
        removeView(textureView);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        container.addView(textureView, params);
        container.addView(coverImage, params);
    }

    /**
     * 组件是否关联窗口
     */
    private boolean attached;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        // A released view does not request a new layout.
        if (!released) {
            requestLayout();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
        Logger.log("onDetachedFromWindow:" + pendingRelease);
        // The player is released on detach only after the host activity paused without resuming. A
        // plain detach while in the foreground keeps it.
        if (pendingRelease) {
            release();
        }
    }


    /**
     * Last measure specs seen by onMeasure; layoutVideo reads their sizes and modes.
     */
    private int widthMeasureSpec;
    private int heightMeasureSpec;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Repeated passes with the same constraints stop here. A new video size still reaches
        // layoutVideo directly from onVideoSizeChanged.
        if (this.widthMeasureSpec == widthMeasureSpec
                && this.heightMeasureSpec == heightMeasureSpec) {
            return;
        }
        this.widthMeasureSpec = widthMeasureSpec;
        this.heightMeasureSpec = heightMeasureSpec;
        // Once both video dimensions are known they drive the layout; the default-height fallback
        // below applies only before that.
        if (videoWidth != 0 && videoHeight != 0) {
            if (!released) {
                layoutVideo(videoWidth, videoHeight);
            }
            return;
        }
        if (MeasureSpec.getMode(this.heightMeasureSpec) == MeasureSpec.AT_MOST) {//wrap_content
            setMeasuredDimension(getDefaultSize(-1, widthMeasureSpec), defaultHeight);//设置宽布满全屏，高度为默认高度
            // The layout params objects are changed in place and also handed to a
            // LayoutParamsApplier posted on the texture view. controllerParams is null when no
            // controller is set.
            final FrameLayout.LayoutParams videoParams = (FrameLayout.LayoutParams) textureView.getLayoutParams();
            videoParams.width = LayoutParams.MATCH_PARENT;
            videoParams.height = defaultHeight;
            final ViewGroup.LayoutParams controllerParams;
            if (controller != null) {
                controllerParams = ((View) controller).getLayoutParams();
                controllerParams.width = LayoutParams.MATCH_PARENT;
                controllerParams.height = defaultHeight;
            } else {
                controllerParams = null;
            }
            textureView.post(new LayoutParamsApplier(this, videoParams, controllerParams));
        }
    }

    private boolean released;

    /**
     * 组件销毁
     */
    public final synchronized void release() {
        Logger.log("destroy : " + player + " : " + surfaceTexture);
        if (released) {
            return;
        }
        try {
            released = true;
            if (player != null) {
                player.release();
                player = null;
            }
            if (surfaceTexture != null) {
                surfaceTexture.release();
                surfaceTexture = null;
            }
        } catch (Exception e) {
            Logger.log("destroy Exception:" + e.getMessage());
        }
    }

    /**
     * Fits the video into the current specs in two steps. First comes the display box: an
     * unbounded or AT_MOST dimension is derived from the other by the video's aspect ratio, and
     * both take the video's pixel size when neither is bounded. Then the texture is scaled inside
     * that box. Example: an exact 1080 by 1080 box with 1920 by 1080 video gives 1080 by 607 in
     * fit mode, centered with bars. In crop mode (scaleMode 1) it gives 1920 by 1080, extending
     * 420 pixels past each side.
     */
    private void layoutVideo(int videoWidth, int videoHeight) {
        FrameLayout.LayoutParams videoParams = (FrameLayout.LayoutParams) textureView.getLayoutParams();

        if (videoParams == null) {
            return;
        }
        if (lastVideoWidth == videoWidth
                && lastVideoHeight == videoHeight
                && lastViewWidth == MeasureSpec.getSize(widthMeasureSpec)
                && lastViewHeight == MeasureSpec.getSize(heightMeasureSpec)) {
            return;
        }
        lastVideoWidth = videoWidth;
        lastVideoHeight = videoHeight;
        lastViewWidth = MeasureSpec.getSize(widthMeasureSpec);
        lastViewHeight = MeasureSpec.getSize(heightMeasureSpec);
        // 设置视图大小
        int width = lastViewWidth;
        int height = lastViewHeight;

        // 按照宽度约束调整视图大小
        if (width == 0) {
            return;
        }
        // Both dimensions are unbounded or AT_MOST, so the box takes the video's own pixel size.
        if ((MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED || MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST)
                && (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED || MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST)) {
            width = videoWidth;
            height = videoHeight;
        } else if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED || MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST) {
            // Only the width is free, so it follows the height by the aspect ratio; for example,
            // height 540 with 1920 by 1080 video gives width 960.
            width = (int) ((double) videoWidth * height / videoHeight);
        } else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED || MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            // Only the height is free; for example, width 1080 with 1920 by 1080 video gives
            // 607.5, which the int cast truncates to 607.
            height = (int) ((double) videoHeight * width / videoWidth);
        }
        // An unchanged display box skips remeasuring and rescaling.
        if (displayWidth == width && videoDisplayHeight == height) {
            return;
        }
        displayWidth = width;
        videoDisplayHeight = height;
        // 使其在控件大小范围内显示
        setMeasuredDimension(getDefaultSize(width, widthMeasureSpec), getDefaultSize(height, heightMeasureSpec));
        container.requestLayout();

        // 按照设置缩放模式显示
        if (width == 0 || height == 0) {
            return;
        }
        int scaledWidth;
        int scaledHeight;
        // The comparisons cross-multiply in long to compare the box and video aspect ratios
        // without dividing. The side that limits the fit decides which dimension is kept whole.
        if (scaleMode == 1) {
            // 铺满视图，超出部分裁剪
            if ((long) width * videoHeight >= (long) videoWidth * height) {
                scaledWidth = width;
                scaledHeight = videoHeight * width / videoWidth;
            } else {
                scaledWidth = videoWidth * height / videoHeight;
                scaledHeight = height;
            }
        } else {
            // 完整显示视频
            if ((long) width * videoHeight < (long) videoWidth * height) {
                scaledWidth = width;
                scaledHeight = videoHeight * width / videoWidth;
            } else {
                scaledWidth = videoWidth * height / videoHeight;
                scaledHeight = height;
            }
        }
        videoParams.width = scaledWidth;
        videoParams.height = scaledHeight;
        videoParams.gravity = Gravity.CENTER;
        if (controller != null) {
            // 播放器跟随调整
            ViewGroup.LayoutParams layoutParams = ((View) controller).getLayoutParams();
            // The controller covers the display box, not the scaled video. In crop mode it matches
            // the visible area, and in fit mode it includes the bars.
            layoutParams.width = width;
            layoutParams.height = height;
        }
        requestParentLayout();
    }

    /**
     * Walks up to the outermost ViewParent and asks it for a layout, so ancestors are measured
     * again with the new size. A view without a parent requests nothing.
     */
    private void requestParentLayout() {
        ViewParent parent = getParent();
        ViewParent lastParent = null;
        while (parent != null) {
            lastParent = parent;
            parent = parent.getParent();
        }
        if (lastParent != null) {
            lastParent.requestLayout();
        }
    }

    @Override
    public final void onProgressUpdate(int progress, int buffer, int duration) {
        if (playerListener != null) {
            playerListener.onProgressUpdate(progress, buffer, duration);
        }
        if (controller != null) {
            controller.onProgress(progress);
        }
    }

    /**
     * Last size reported by the player. onMeasure lays out by video only when both values are
     * non-zero.
     */
    private int videoWidth;
    private int videoHeight;

    @Override
    public final void onVideoSizeChanged(int videoWidth, int videoHeight) {
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        // A zero dimension is still stored and relayed but never reaches layoutVideo, which
        // divides by both.
        if (videoWidth != 0 && videoHeight != 0) {
            layoutVideo(videoWidth, videoHeight);
        }
        if (playerListener != null) {
            playerListener.onVideoSizeChanged(videoWidth, videoHeight);
        }
        Logger.log("onVideoSizeChanged ——> width：" + videoWidth + "，height：" + videoHeight);
    }

    @Override
    public final void onStateChanged(int state) {
        // The state is not handled in this call; it is wrapped in a StateChangeRunnable and posted
        // through ThreadUtils.
        ThreadUtils.post(new StateChangeRunnable(this, state));
    }

    /**
     * Each relay checks its targets individually, and which of videoListener, playerListener and
     * controller receives an event differs per callback; for example, onBufferEnd reaches only
     * playerListener.
     */
    @Override
    public final void onBufferStart(int playWhenReady) {
        if (videoListener != null) {
            videoListener.onBufferStart(playWhenReady);
        }
        if (playerListener != null) {
            playerListener.onBufferStart(playWhenReady);
        }
        if (controller != null) {
            controller.onBufferStart(playWhenReady);
        }
    }

    @Override
    public final void onBufferEnd(int extra) {
        if (playerListener != null) {
            playerListener.onBufferEnd(extra);
        }
    }

    @Override
    public final void onCompletion() {
        if (playerListener != null) {
            playerListener.onCompletion();
        }
        if (controller != null) {
            controller.onCompletion();
        }
    }


    @Override
    public final void onSeekComplete(int extra) {
        if (videoListener != null) {
            videoListener.onSeekComplete(extra);
        }
        if (playerListener != null) {
            playerListener.onSeekComplete(extra);
        }
    }


    @Override
    public final void onPlayError(int extra) {

        if (videoListener != null) {
            videoListener.onPlayError(extra);
        }
        if (playerListener != null) {
            playerListener.onPlayError(extra);
        }
        if (controller != null) {
            controller.onPlayError(extra);
        }
    }


    @Override
    public final void onPrepared(int extra) {
        if (videoListener != null) {
            videoListener.onPrepared(extra);
        }
        if (playerListener != null) {
            playerListener.onPrepared(extra);
        }
        if (controller != null) {
            controller.onPrepared(extra);
        }
    }

    @Override
    public final void onError(String errorMessage, int errorCode) {

        if (videoListener != null) {
            // videoListener gets only the code. notifyUrlChanged also uses this listener call,
            // with code 0, for a rejected data source.
            videoListener.onError(errorCode);
        }
        if (playerListener != null) {
            playerListener.onError(errorMessage, errorCode);
        }
    }

    @Override
    public final void onFirstFrame(int width, int height) {
        // firstFramePosted makes sure only one first-frame or info runnable is posted until
        // startPlayback clears the flag.
        if (!firstFramePosted) {
            firstFramePosted = true;
            ThreadUtils.post(new FirstFrameRunnable(this, width, height));
        }
    }

    @Override
    public final void onPlayProgress(int progress) {
        if (playerListener != null) {
            playerListener.onPlayProgress(progress);
        }
    }

    @Override
    public final void onInfoChanged(int what, int extra) {
        // Shares the flag with onFirstFrame: whichever of the two arrives first after
        // startPlayback posts its runnable. Later info events still reach all the listeners below.
        if (!firstFramePosted) {
            firstFramePosted = true;
            ThreadUtils.post(new InfoChangeRunnable(this, what, extra));
        }
        if (videoListener != null) {
            videoListener.onInfoChanged(what, extra);
        }
        if (playerListener != null) {
            playerListener.onInfoChanged(what, extra);
        }
        if (controller != null) {
            controller.onInfoChanged(what, extra);
        }
    }

    @Override
    public final void onLoadingChanged(boolean loading) {
        if (playerListener != null) {
            playerListener.onLoadingChanged(loading);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        Logger.log("onSurfaceTextureAvailable");
        SurfaceTexture previous = this.surfaceTexture;
        this.surfaceTexture = surface;
        if (player != null) {
            // The player gets the new texture before the old one is released.
            player.setSurfaceTexture(this.surfaceTexture);
        }
        // A texture kept after the surface was destroyed is not reused by the new surface.
        if (previous != null && previous != surface) {
            previous.release();
        }
    }

    private void notifyUrlChanged() {
        if (player != null) {
            // A rejected URL is reported only to videoListener, as onError(0); with no player
            // nothing happens.
            if (!player.setDataSource(videoUrl)) {
                if (videoListener != null) {
                    videoListener.onError(0);
                }
            }
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // 显示最后一帧
        this.surfaceTexture = surface;
        if (lastFrame != null) {
            coverImage.setVisibility(VISIBLE);
            coverImage.setImageBitmap(lastFrame);
            coverVisible = true;
        }
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        // Keeps the last-frame cover over the texture until an update arrives with a non-zero
        // timestamp. After that it stays hidden until the surface is next destroyed.
        if (coverVisible && surface.getTimestamp() != 0) {
            coverImage.setVisibility(GONE);
            coverVisible = false;
        }
        this.surfaceTexture = surface;
    }

    /**
     * Static entry points that take the view as an argument, letting code outside the instance run
     * its private host-lifecycle handling.
     */
    static void handleActivityDestroyed(VideoPlayerView view, Activity activity) {
        view.onHostDestroy(activity);
    }

    static void requestRootLayout(VideoPlayerView view) {
        view.requestParentLayout();
    }

    static void handleActivityResumed(VideoPlayerView view) {
        if (view.player != null) {
            // The listener is restored first because handleActivityPaused may have cleared it.
            // Only state 9 is resumed here, with the stored playTarget.
            view.player.setListener(view);
            if (view.player.getState() == 9) {
                view.player.play(view.playTarget);
                Logger.log("STATE_PLAYING");
            }
        }
        // Clearing this keeps a later detach from releasing the player.
        view.pendingRelease = false;
    }

    static void handleActivityPaused(VideoPlayerView view) {
        Logger.log("onActivityPaused");
        if (view.player != null) {
            // In states 4 and 2, the current frame always replaces lastFrame and the player is
            // suspended. In any other state an existing lastFrame is kept, and the player is only
            // cut off from this view's callbacks.
            if (view.player.getState() != 4 && view.player.getState() != 2) {
                if (view.lastFrame == null) {
                    view.lastFrame = view.textureView.getBitmap();
                }
                view.player.setListener(null);
            } else {
                view.lastFrame = view.textureView.getBitmap();
                view.player.suspend();
            }
            Logger.log("pauseByBackGround");
        }
        // From here on, a detach from the window releases the player until the activity resumes.
        view.pendingRelease = true;
    }
}
