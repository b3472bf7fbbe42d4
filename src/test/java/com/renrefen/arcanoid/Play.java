/*
 * Runs the app inside Robolectric and steps it the way a device would, for the tests and for a
 * script given as a system property. launch() must come first. It builds and resumes MainActivity,
 * finds the GameView, and calls the surface callbacks with a 1080 × 1920 surface, so every pixel
 * position in the tests assumes that size. After that, every input helper pairs touch events or
 * the back key with frames. A frame advances the main looper 16 ms and then draws once.
 */
package com.renrefen.arcanoid;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * Starts the app as its host would: Robolectric launches MainActivity, the GL surface callbacks are
 * called by hand (Robolectric gives the view no surface) and frames of 1/60 s run on its clock.
 * Then it plays the steps of the "play" property, printing the screen after each. The tests use it
 * the same way.
 */
@RunWith(RobolectricTestRunner.class)
public class Play {
    /**
     * Kept so that restart() and the tests can pause and resume the same activity.
     */
    ActivityController<MainActivity> controller;
    MainActivity activity;
    GameView view;

    @Test
    public void play() {
        launch();
        System.out.println(screenText());
        // When the property is missing, "" splits into one empty step, which the isEmpty check
        // skips. "tap 540 960; wait 1" runs two steps.
        for (String step : System.getProperty("play", "").split(";")) {
            String[] words = step.trim().split("\\s+");
            // Missing words, numbers that don't parse and unknown commands all throw
            // RuntimeExceptions. Each one is printed and its step skipped, so the rest of the
            // script still runs, but no screen is printed for that step.
            try {
                if (words[0].isEmpty())
                    continue;
                else if (words[0].equals("tap"))
                    tap(Integer.parseInt(words[1]), Integer.parseInt(words[2]));
                else if (words[0].equals("hold"))
                    hold(Integer.parseInt(words[1]), Integer.parseInt(words[2]), Float.parseFloat(words[3]));
                else if (words[0].equals("wait"))
                    frames(Float.parseFloat(words[1]));
                else if (words[0].equals("back"))
                    back();
                else if (words[0].equals("restart"))
                    restart();
                else
                    throw new IllegalArgumentException("unknown step");
            } catch (RuntimeException e) {
                System.out.println("> " + step.trim() + ": skipped, " + e);
                continue;
            }
            System.out.println("> " + step.trim());
            System.out.println(screenText());
        }
    }

    void launch() {
        controller = Robolectric.buildActivity(MainActivity.class).create().start().resume();
        activity = controller.get();
        // Expects the content root's first child to be a ViewGroup whose own first child is the
        // GameView. If the layout were different, the casts would throw.
        ViewGroup layout = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        view = (GameView) layout.getChildAt(0);
        // Robolectric gives the view no GL surface, so the callbacks get null GL objects and a
        // fixed size.
        view.onSurfaceCreated(null, null);
        view.onSurfaceChanged(null, 1080, 1920);
        frame();
    }

    void frame() {
        // 1000 / 60 is integer division, 16 ms. Idling first runs any main-looper tasks that are
        // due before the frame is drawn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000 / 60));
        view.onDrawFrame(null);
    }

    void frames(float seconds) {
        // Rounds to whole frames: 0.2 s gives 12 frames, 0.3 s gives 18, and anything under 1/120
        // s gives none.
        for (int i = Math.round(seconds * 60); i > 0; i--)
            frame();
    }

    void touch(int action, int x, int y) {
        // Down time and event time are the same, and the event is recycled once it has been
        // dispatched.
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * A frame after the press and another after the release let the screen see them on separate
     * frames before the caller checks the result.
     */
    void tap(int x, int y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        frame();
        touch(MotionEvent.ACTION_UP, x, y);
        frame();
    }

    void tap(Button button) {
        tap(button.hitBox.centerX(), button.hitBox.centerY());
    }

    /**
     * The frames run while the finger is down. Unlike tap, no frame follows the release.
     */
    void hold(int x, int y, float seconds) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        frames(seconds);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    void back() {
        activity.onBackPressed();
        frame();
    }

    void restart() {
        // Pauses and resumes the same activity, which is the "restart" script step.
        controller.pause().resume();
        frame();
    }

    String screenText() {
        MenuController menu = view.menuController;
        ArcanoidGame game = view.game;
        // Lists the state, then the enabled labels that have text and the enabled buttons of both
        // the screen and the modal. It ends with the banner's visibility and, on the HUD, the game
        // numbers.
        StringBuilder text = new StringBuilder("screen: " + menu.state);
        for (Screen screen : new Screen[]{menu.screen, menu.modal}) {
            if (screen == null)
                continue;
            for (TextLabel label : screen.labels)
                if (label != null && label.enabled && !label.text.isEmpty())
                    text.append("\n  label \"").append(label.text).append('"');
            for (Button button : screen.buttons)
                if (button != null && button.enabled)
                    text.append("\n  button ").append(button.hitBox.toShortString()).append(' ')
                            .append(TextureLoader.texturePaths[button.layer].substring(9))
                            .append(button.frozen ? " frozen" : "");
        }
        text.append("\n  ad banner ").append(activity.adView.getVisibility() == View.VISIBLE ? "visible" : "hidden");
        if (menu.screen instanceof NavigationBar)
            text.append("\n  level ").append(game.levelIndex + 1).append(", lives ").append(game.lives)
                    .append(", score ").append(game.score).append(", balls ").append(game.ballCount)
                    .append(", bricks left ").append(game.level.brickCount);
        return text.toString();
    }
}
