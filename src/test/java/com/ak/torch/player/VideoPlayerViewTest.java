/*
 * Checks VideoPlayerView's player and playback states, its calls into Android's MediaPlayer, and
 * which events reach the listeners and the Controller, and when. The create listener set in setUp
 * stores each new MediaPlayer's Robolectric shadow in mediaPlayer, so tests can read its volume
 * and state or fire its info and error listeners. When a test has several views, mediaPlayer holds
 * the newest one. idleFor moves the main looper's clock so that posted callbacks and progress
 * updates run.
 */
package com.ak.torch.player;

import static com.ak.torch.player.VideoPlayerExample.events;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerViewTest {

    private static final String URL = "http://127.0.0.1/a.mp4";

    private Activity activity;
    private ShadowMediaPlayer mediaPlayer;

    @Before
    public void setUp() {
        events.clear();
        // A 1000 ms video, short enough that idleFor(1000) after play runs it to the end in the
        // last test.
        VideoPlayerExample.registerVideo(URL, 1000);
        ShadowMediaPlayer.setCreateListener((player, shadow) -> mediaPlayer = shadow);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static void idleFor(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void urlPlaysWithAutoPlayAndWaitsWithout() {
        VideoPlayerView view = VideoPlayerExample.newPlayerView(activity);
        view.setVideoUrl(URL);
        // Zero ms runs only the tasks already due, without moving the clock.
        idleFor(0);
        // Without setAutoPlay the view reaches player state 4 and playback state 1; with
        // setAutoPlay(false) below it stops at 5 and 0.
        assertEquals(4, view.player.getState());
        assertEquals(1, view.getPlaybackState());

        VideoPlayerView waiting = VideoPlayerExample.newPlayerView(activity);
        waiting.setAutoPlay(false);
        waiting.setVideoUrl(URL);
        idleFor(0);
        assertEquals(5, waiting.player.getState());
        assertEquals(0, waiting.getPlaybackState());
    }

    @Test
    public void controlsReachTheirStatesAndTheMediaPlayer() {
        VideoPlayerView view = VideoPlayerExample.newPlayerView(activity);
        view.setAutoPlay(false);
        view.setVideoUrl(URL);
        idleFor(0);
        // A pause before any play leaves state 5, while a pause after playing gives 6, so the two
        // waiting states stay distinct.
        view.pause();
        assertEquals(5, view.player.getState());
        // setPlayWhenReady(true) starts the MediaPlayer, just as play() does below.
        view.setPlayWhenReady(true);
        assertEquals(4, view.player.getState());
        assertTrue(mediaPlayer.isReallyPlaying());
        view.pause();
        assertEquals(6, view.player.getState());
        assertFalse(mediaPlayer.isReallyPlaying());
        view.play();
        assertEquals(4, view.player.getState());
        // A single volume value is applied to both channels.
        view.setVolume(0.25f);
        assertEquals(0.25f, mediaPlayer.getLeftVolume(), 0);
        assertEquals(0.25f, mediaPlayer.getRightVolume(), 0);
        view.stop();
        assertEquals(8, view.player.getState());
        assertEquals(ShadowMediaPlayer.State.STOPPED, mediaPlayer.getState());
    }

    @Test
    public void urlThatCannotBeSetReachesVideoListener() {
        VideoPlayerView view = VideoPlayerExample.newPlayerView(activity);
        view.setVideoUrl("http://127.0.0.1/unknown.mp4");
        // The error is recorded with no idleFor, so it arises while the source is being set, and
        // playback state becomes -1.
        assertTrue(events.toString(), events.contains("video.onError[0]"));
        assertEquals(-1, view.getPlaybackState());
    }

    @Test
    public void playerEventsReachListenersAndController() {
        VideoPlayerView view = VideoPlayerExample.newPlayerView(activity);
        view.setVideoUrl(URL);
        idleFor(600);
        // After 600 ms of play, the test expects a progress value of 500 among the controller
        // calls.
        assertTrue(events.toString(), events.contains("controller.onProgress[500]"));

        // state and first frame arrive through the main thread's queue, the rest directly
        events.clear();
        view.pause();
        // A bitmap placed in lastFrame lets the test see that rendering start clears it once the
        // queued work runs.
        view.lastFrame = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        mediaPlayer.invokeInfoListener(MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        // MEDIA_INFO_VIDEO_RENDERING_START is 3; the info reaches the controller and video
        // listener at once, while the state change and onFirstFrame wait in the queue.
        assertTrue(events.toString(), events.contains("controller.onInfoChanged[3, 0]"));
        assertTrue(events.toString(), events.contains("video.onInfoChanged[3, 0]"));
        assertFalse(events.toString(), events.contains("player.onStateChanged[6]"));
        assertFalse(events.toString(), events.contains("player.onFirstFrame[0, 0]"));
        // Running the queue now delivers state 6 and onFirstFrame[0, 0] and drops lastFrame.
        idleFor(0);
        assertTrue(events.toString(), events.contains("player.onStateChanged[6]"));
        assertTrue(events.toString(), events.contains("player.onFirstFrame[0, 0]"));
        assertNull(view.lastFrame);

        view.play();
        // One second covers the rest of the 1000 ms video, so completion reaches both the player
        // listener and the controller, and playback state becomes 3.
        idleFor(1000);
        assertTrue(events.toString(), events.contains("player.onCompletion[]"));
        assertTrue(events.toString(), events.contains("controller.onCompletion[]"));
        assertEquals(3, view.getPlaybackState());

        // MEDIA_ERROR_UNKNOWN is 1 and MEDIA_ERROR_IO is -1004; the player listener gets a message
        // plus what, while the video listener and the controller get only extra.
        mediaPlayer.invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        assertTrue(events.toString(), events.contains("player.onError[MediaPlayer error what=1 extra=-1004, 1]"));
        assertTrue(events.toString(), events.contains("video.onPlayError[-1004]"));
        assertTrue(events.toString(), events.contains("controller.onPlayError[-1004]"));
    }
}
