package com.ralvevia.onetouchdrawing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import java.time.Duration;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGSize;
import org.robolectric.Robolectric;

/** Drives the game as a user would: touches on the engine's view, in 480x800 design units, y up. */
final class EngineTouch {
    private static MainActivity activity;

    static MainActivity start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return activity;
    }

    /** Lets about a second pass, so that transitions and actions finish. */
    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static void tap(float x, float y) {
        down(x, y);
        up(x, y);
    }

    static void drag(float x0, float y0, float x1, float y1) {
        down(x0, y0);
        for (int i = 1; i <= 4; i++) {
            move(x0 + (x1 - x0) * i / 4, y0 + (y1 - y0) * i / 4);
        }
        up(x1, y1);
    }

    static void down(float x, float y) {
        send(MotionEvent.ACTION_DOWN, x, y);
    }

    static void move(float x, float y) {
        send(MotionEvent.ACTION_MOVE, x, y);
    }

    static void up(float x, float y) {
        send(MotionEvent.ACTION_UP, x, y);
    }

    private static void send(int action, float x, float y) {
        MotionEvent event = event(action, x, y);
        ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0).dispatchTouchEvent(event);
        event.recycle();
    }

    /** A touch event at a design point, as the view reports it. */
    static MotionEvent event(int action, float x, float y) {
        CGSize size = CCDirector.sharedDirector().displaySize();
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, x * size.width / 480, size.height - y * size.height / 800, 0);
    }

    /** The running scene's child of the given class. */
    static <T> T layer(Class<T> type) {
        for (CCNode node : CCDirector.sharedDirector().getRunningScene().getChildren()) {
            if (type.isInstance(node)) {
                return type.cast(node);
            }
        }
        throw new AssertionError("the running scene holds no " + type.getSimpleName());
    }
}
