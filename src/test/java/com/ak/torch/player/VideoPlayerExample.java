/*
 * Drives one VideoPlayerView through a fixed sequence of calls under Robolectric and prints, after
 * each call, the view's playback state and the listener and controller calls it caused. The static
 * events list is the shared record: recorder proxies and Controller append to it, and step prints
 * and clears it after letting the main looper run 600 ms of fake time. registerVideo must run
 * before a URL is set so that ShadowMediaPlayer knows the source. The other tests in this package
 * reuse newPlayerView and registerVideo and clear events themselves.
 */
package com.ak.torch.player;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Plays a video in a VideoPlayerView, with Robolectric's media stand-in as the device's player:
 * mvn -q test -Dtest=VideoPlayerExample [-Durl=http://127.0.0.1/a.mp4] [-Dduration=3000]
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerExample {

    /** Every listener and controller call, in order. */
    static final List<String> events = new ArrayList<>();

    /** A listener of type that records each call as "who.method[args]". */
    static <T> T recorder(Class<T> type, final String who) {
        // The handler returns null for every method, which Proxy accepts for void and object
        // returns; a primitive return would throw NullPointerException, so type should declare
        // none.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (proxy, method, args) -> {
                    // args is null for a method without parameters and is recorded as "[]", so
                    // onCompletion() becomes "player.onCompletion[]" and onStateChanged(6) becomes
                    // "player.onStateChanged[6]", the form the tests search for.
                    events.add(who + "." + method.getName() + (args == null ? "[]" : Arrays.toString(args)));
                    return null;
                }));
    }

    /** A custom controller, a plain View, that records each call. */
    static class Controller extends View implements PlayerController {

        Controller(Context context) {
            super(context);
        }

        @Override
        public void bindPlayer(VideoPlayerView player) {
            // No argument is recorded, so this entry alone has no brackets.
            events.add("controller.bindPlayer");
        }

        @Override
        public void onProgress(int progress) {
            events.add("controller.onProgress[" + progress + "]");
        }

        @Override
        public void onBufferStart(int playWhenReady) {
            events.add("controller.onBufferStart[" + playWhenReady + "]");
        }

        @Override
        public void onCompletion() {
            events.add("controller.onCompletion[]");
        }

        @Override
        public void onPlayError(int extra) {
            events.add("controller.onPlayError[" + extra + "]");
        }

        @Override
        public void onPrepared(int extra) {
            events.add("controller.onPrepared[" + extra + "]");
        }

        @Override
        public void onInfoChanged(int what, int extra) {
            events.add("controller.onInfoChanged[" + what + ", " + extra + "]");
        }
    }

    /** A view with both listeners and a controller, as an app sets it up, in activity's layout. */
    static VideoPlayerView newPlayerView(Activity activity) {
        VideoPlayerView view = new VideoPlayerView(activity);
        view.setPlayerListener(recorder(PlayerListener.class, "player"));
        view.setVideoListener(recorder(VideoListener.class, "video"));
        view.setController(new Controller(activity));
        // setContentView replaces whatever the activity showed before, so when several views are
        // built here, only the last one stays attached to the window.
        activity.setContentView(view);
        return view;
    }

    /** The device's part: the media stand-in knows url as a video of duration ms, ready at once. */
    static void registerVideo(String url, int duration) {
        // The 0 is the preparation delay, so the source is ready as soon as the main looper runs.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(duration, 0));
    }

    private static void step(String what, VideoPlayerView view) {
        // idleFor advances the main looper's clock by 600 ms and runs every task due by then;
        // without it, posted callbacks would show up in a later step's printout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        System.out.println(what + " -> getPlaybackState() " + view.getPlaybackState() + ": " + events);
        // Clearing after printing makes each line show only what its own action caused.
        events.clear();
    }

    @Test
    public void run() {
        String url = System.getProperty("url", "http://127.0.0.1/a.mp4");
        // -Durl and -Dduration override the defaults; a duration that is not an int fails with
        // NumberFormatException before any view exists.
        registerVideo(url, Integer.parseInt(System.getProperty("duration", "3000")));
        // setup() takes the activity through create, start and resume, so the view joins a resumed
        // activity.
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        VideoPlayerView view = newPlayerView(activity.get());
        step("setController", view);
        view.setVideoUrl(url);
        step("setVideoUrl", view);
        view.pause();
        step("pause", view);
        view.play();
        step("play", view);
        // This drives the activity's lifecycle, not the view; the next step shows how the view
        // reacts to its activity going to the background.
        activity.pause();
        step("activity paused", view);
        activity.resume();
        step("activity resumed", view);
        view.stop();
        step("stop", view);
        // This address was never passed to registerVideo, so the printout shows the error path.
        view.setVideoUrl(url + ".unknown");
        step("setVideoUrl(unregistered)", view);
    }
}
