/*
 * Wraps one MediaPlayer in an integer state machine (codes listed in the class comment) and relays
 * its callbacks to a single PlayerListener. setDataSource moves to 1. start or play then prepares
 * asynchronously (3). onPrepared moves to 5 and calls start again, which begins playback (4)
 * unless playWhenReady is false. pause, suspend, completion and stop or errors move to 6, 9, 7 and
 * 8. While playing, progressTick reports every 500 on a main-looper Handler, and each path that
 * leaves playback removes it.
 */
package com.ak.torch.player;

import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Surface;

import com.ak.base.log.Logger;

/**
 * 基于 {@link MediaPlayer} 的播放器。
 * 状态：0 空闲，1 已设置地址，2 播放中缓冲，3 准备中，4 播放中，5 已准备待播放，6 暂停，7 播放完成，
 * 8 停止或出错，9 退到后台时挂起
 */
public class PlayerCore implements MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener,
        MediaPlayer.OnInfoListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnBufferingUpdateListener {

    /**
     * Delay in milliseconds passed to postDelayed between progress reports.
     */
    private static final int PROGRESS_INTERVAL = 500;

    private final MediaPlayer mediaPlayer = new MediaPlayer();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private PlayerListener listener;
    private int state;
    /**
     * Whether preparation should end in playback. start and play overwrite it from their target on
     * every call, so setAutoPlay only affects an onPrepared that arrives before the next start or
     * play.
     */
    private boolean playWhenReady = true;
    /**
     * Latest buffering percentage from onBufferingUpdate; progressTick reports it alongside
     * position and duration.
     */
    private int bufferPercent;
    /**
     * Last address setDataSource accepted; prepare reloads it after state 8.
     */
    private String url;
    /**
     * Surface that wraps the current SurfaceTexture. It is replaced in setSurfaceTexture and
     * released in release.
     */
    private Surface surface;

    /**
     * Reports position, buffer and duration, then position alone, and schedules itself again. It
     * keeps running until removeCallbacks is called, so buffering (state 2) still produces ticks.
     */
    private final Runnable progressTick = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                int position = mediaPlayer.getCurrentPosition();
                listener.onProgressUpdate(position, bufferPercent, mediaPlayer.getDuration());
                listener.onPlayProgress(position);
            }
            handler.postDelayed(this, PROGRESS_INTERVAL);
        }
    };

    public PlayerCore(PlayerListener listener) {
        this.listener = listener;
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnVideoSizeChangedListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnSeekCompleteListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
    }

    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }

    public int getState() {
        return state;
    }

    /**
     * @return false 表示地址为空或无法设置
     */
    public boolean setDataSource(String url) {
        // The player is stopped and set to idle before loading, so a rejected address leaves state
        // 0 rather than the previous state.
        handler.removeCallbacks(progressTick);
        mediaPlayer.reset();
        setState(0);
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            mediaPlayer.setDataSource(url);
        } catch (Exception e) {
            Logger.log(e);
            // After a failed setDataSource the url field keeps the previous address, because the
            // assignment below is skipped.
            mediaPlayer.reset();
            return false;
        }
        this.url = url;
        setState(1);
        return true;
    }

    public void setAutoPlay(boolean auto) {
        playWhenReady = auto;
    }

    /**
     * 准备并在准备好后播放；target 为 Boolean.FALSE 时只准备不播放
     */
    public void start(Object target) {
        // Any target other than Boolean.FALSE means play, including null: start(null) sets
        // playWhenReady to true.
        playWhenReady = !Boolean.FALSE.equals(target);
        // From 1 (address set) or 8 (stopped or failed) the player must prepare first; onPrepared
        // then calls start again to begin playback.
        if (state == 1 || state == 8) {
            prepare();
        } else if (playWhenReady && (state == 5 || state == 6 || state == 7 || state == 9)) {
            mediaPlayer.start();
            setState(4);
            handler.post(progressTick);
        }
    }

    /**
     * target 为 Boolean.FALSE 时暂停播放，否则播放
     */
    public void play(Object target) {
        // play(false) on a playing player: start leaves state 4 untouched because playWhenReady is
        // now false, and the check below then pauses to 6. play(true) behaves like start.
        start(target);
        if (!playWhenReady && (state == 2 || state == 4)) {
            pause();
        }
    }

    private void prepare() {
        try {
            if (state == 8) {
                // 停止或出错后须重新设置地址才能再次准备
                mediaPlayer.reset();
                mediaPlayer.setDataSource(url);
            }
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // Failures to load or prepare go through onError with MEDIA_ERROR_UNKNOWN and extra 0.
            // The state becomes 8, so the next start retries the whole load.
            onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            return;
        }
        // State 3 is set only after prepareAsync returns, so a failed prepare never reports a
        // preparing state.
        setState(3);
        if (listener != null) {
            listener.onLoadingChanged(true);
        }
    }

    public void pause() {
        pauseTo(6);
    }

    /**
     * 退到后台时暂停
     */
    public void suspend() {
        pauseTo(9);
    }

    /**
     * Shared by pause (6) and suspend (9); start resumes playback directly from either state.
     */
    private void pauseTo(int pausedState) {
        handler.removeCallbacks(progressTick);
        mediaPlayer.pause();
        setState(pausedState);
    }

    /**
     * State 8 makes the next start reset the player and reload url before preparing.
     */
    public void stop() {
        handler.removeCallbacks(progressTick);
        mediaPlayer.stop();
        setState(8);
    }

    /**
     * In state 0, start does nothing until setDataSource succeeds again.
     */
    public void reset() {
        handler.removeCallbacks(progressTick);
        mediaPlayer.reset();
        setState(0);
    }

    /**
     * Frees the MediaPlayer and the Surface, and leaves state as it was.
     */
    public void release() {
        handler.removeCallbacks(progressTick);
        mediaPlayer.release();
        if (surface != null) {
            surface.release();
            surface = null;
        }
    }

    public void setVolume(float volume) {
        mediaPlayer.setVolume(volume, volume);
    }

    /**
     * Releases any previous Surface, wraps the new texture and hands the result to the player for
     * video output.
     */
    public void setSurfaceTexture(SurfaceTexture surfaceTexture) {
        if (surface != null) {
            surface.release();
        }
        surface = new Surface(surfaceTexture);
        mediaPlayer.setSurface(surface);
    }

    /**
     * Notifies on every call, even when the new state equals the old one.
     */
    private void setState(int state) {
        this.state = state;
        if (listener != null) {
            listener.onStateChanged(state);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Reports the end of loading and the duration. start(playWhenReady) then either begins
        // playback (5 to 4) or, when playWhenReady is false, leaves the player in 5.
        setState(5);
        if (listener != null) {
            listener.onLoadingChanged(false);
            listener.onPrepared(mp.getDuration());
        }
        start(playWhenReady);
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        if (listener != null) {
            listener.onVideoSizeChanged(width, height);
        }
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // Buffering moves a playing player from 4 to 2, and BUFFERING_END moves it from 2 back to
        // 4. Other states are left alone, but the listener is still told.
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            if (state == 4) {
                setState(2);
            }
            if (listener != null) {
                // playWhenReady is passed as 1 for true and 0 for false.
                listener.onBufferStart(playWhenReady ? 1 : 0);
                listener.onLoadingChanged(true);
            }
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            if (state == 2) {
                setState(4);
            }
            if (listener != null) {
                listener.onBufferEnd(extra);
                listener.onLoadingChanged(false);
            }
        } else if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START && listener != null) {
            // 首帧先于信息通知，使其交给主线程处理
            listener.onFirstFrame(mp.getVideoWidth(), mp.getVideoHeight());
        }
        // Every info code, whether handled above or not, is also forwarded unchanged.
        if (listener != null) {
            listener.onInfoChanged(what, extra);
        }
        return true;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Completion stops the tick and moves to 7; start resumes playback directly from 7.
        handler.removeCallbacks(progressTick);
        setState(7);
        if (listener != null) {
            listener.onCompletion();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        handler.removeCallbacks(progressTick);
        setState(8);
        if (listener != null) {
            listener.onError("MediaPlayer error what=" + what + " extra=" + extra, what);
            listener.onPlayError(extra);
        }
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        if (listener != null) {
            listener.onSeekComplete(mp.getCurrentPosition());
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        bufferPercent = percent;
    }
}
