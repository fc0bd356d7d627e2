/*
 * Checks how a VideoPlayerView sizes its texture view and controller, and how it reacts to its
 * activity being paused, resumed or destroyed. Each test starts with a cleared shared event list,
 * the URL registered as a 5000 ms video, and a fresh resumed activity. Views come from
 * VideoPlayerExample.newPlayerView, so they carry recorders and a Controller. Sizes are read from
 * the children's LayoutParams as "WxH" strings, where -1 is MATCH_PARENT.
 */
package com.ak.torch.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerViewLayoutTest {

    private static final String URL = "http://127.0.0.1/a.mp4";

    private ActivityController<Activity> activity;

    @Before
    public void setUp() {
        // events is static and shared with the other tests, so entries left by an earlier test
        // would otherwise break checks such as the empty-list assertion below.
        VideoPlayerExample.events.clear();
        VideoPlayerExample.registerVideo(URL, 5000);
        activity = Robolectric.buildActivity(Activity.class).setup();
    }

    private static void idle() {
        // Runs only tasks already due without moving the clock, unlike idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String size(View view) {
        // This is the size the view requested for a child, not the child's measured size.
        return view.getLayoutParams().width + "x" + view.getLayoutParams().height;
    }

    /** A 1000x1000 view that the player has told of a videoWidth x videoHeight video. */
    private VideoPlayerView sized(int scaleMode, int videoWidth, int videoHeight) {
        VideoPlayerView view = VideoPlayerExample.newPlayerView(activity.get());
        view.setScaleMode(scaleMode);
        // An exact 1000 by 1000 measure gives the view its box before the video size arrives;
        // onVideoSizeChanged then sizes the texture against that box.
        view.measure(MeasureSpec.makeMeasureSpec(1000, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(1000, MeasureSpec.EXACTLY));
        view.onVideoSizeChanged(videoWidth, videoHeight);
        // In every case sized is used for, the controller must fill the whole box; only
        // textureView changes.
        assertEquals("1000x1000", size((View) view.controller));
        return view;
    }

    @Test
    public void wrapContentTakesTheDefaultHeightUntilTheVideoSizeIsKnown() {
        VideoPlayerView view = VideoPlayerExample.newPlayerView(activity.get());
        view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        idle();
        // 200 dp in pixels, truncated by the cast; for example, density 1.5 gives 300.
        int defaultHeight = (int) (activity.get().getResources().getDisplayMetrics().density * 200);
        assertEquals(defaultHeight, view.getMeasuredHeight());
        // Until a video size is known, the texture and the controller take the full width and this
        // default height.
        assertEquals("-1x" + defaultHeight, size(view.textureView));
        assertEquals("-1x" + defaultHeight, size((View) view.controller));

        // AT_MOST 2000 leaves the height open, so a 2000x1000 video keeps the 1000 width and gets
        // 1000*1000/2000 = 500 height, keeping its 2:1 ratio.
        view.measure(MeasureSpec.makeMeasureSpec(1000, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(2000, MeasureSpec.AT_MOST));
        view.onVideoSizeChanged(2000, 1000);
        assertEquals("1000x500", size(view.textureView));
    }

    @Test
    public void fitLetterboxesAndFillCrops() {
        // In mode 0 the video fits inside the box: 2000x1000 scales by 1000/2000 to 1000x500 and
        // 1000x2000 to 500x1000. In mode 1 the shorter side reaches 1000, so the video overflows
        // the box at 2000x1000 or 1000x2000.
        assertEquals("1000x500", size(sized(0, 2000, 1000).textureView));
        assertEquals("500x1000", size(sized(0, 1000, 2000).textureView));
        assertEquals("2000x1000", size(sized(1, 2000, 1000).textureView));
        assertEquals("1000x2000", size(sized(1, 1000, 2000).textureView));
    }

    @Test
    public void backgroundSuspendsAPlayingViewAndOnlyDetachesAPausedOne() {
        VideoPlayerView paused = VideoPlayerExample.newPlayerView(activity.get());
        paused.setVideoUrl(URL);
        idle();
        paused.pause();
        VideoPlayerView playing = VideoPlayerExample.newPlayerView(activity.get());
        // Only this view gets a SurfaceTexture, and only this view is expected to hold a lastFrame
        // after the activity pauses.
        playing.textureView.setSurfaceTexture(new SurfaceTexture(false));
        playing.setVideoUrl(URL);
        idle();

        // After the pause, the test expects the last-built, attached, playing view at player state
        // 9 with playback state 2 and a saved lastFrame, while the earlier paused view sits at
        // state 6.
        activity.pause();
        idle();
        assertEquals(9, playing.player.getState());
        assertEquals(2, playing.getPlaybackState());
        assertNotNull(playing.lastFrame);
        assertEquals(6, paused.player.getState());
        VideoPlayerExample.events.clear();
        // Stopping the paused view after the background pass must cause no listener or controller
        // call at all.
        paused.stop();
        idle();
        assertEquals("[]", VideoPlayerExample.events.toString());

        // No idle() follows, so both views must reach states 4 and 8 within resume itself.
        activity.resume();
        assertEquals(4, playing.player.getState());
        assertEquals(8, paused.player.getState());
    }

    @Test
    public void destroyReleasesOnlyADetachedViewOfItsOwnActivity() {
        VideoPlayerView attached = VideoPlayerExample.newPlayerView(activity.get());
        attached.setVideoUrl(URL);
        idle();
        // Built without newPlayerView, so this view is never attached to a window.
        VideoPlayerView detached = new VideoPlayerView(activity.get());
        PlayerCore detachedPlayer = detached.player;

        // A second activity's whole lifecycle leaves both views alone: the attached view stays at
        // state 4 and the detached view keeps the same PlayerCore object.
        Robolectric.buildActivity(Activity.class).setup().pause().stop().destroy();
        assertEquals(4, attached.player.getState());
        assertSame(detachedPlayer, detached.player);

        // Destroying their own activity releases only the detached view's player, which is seen as
        // player becoming null.
        activity.destroy();
        assertNotNull(attached.player);
        assertNull(detached.player);
    }
}
