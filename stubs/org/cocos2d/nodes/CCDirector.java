// Stand-in for the cocos2d-android engine: runs the scenes, ticking on the main looper; it draws nothing.
package org.cocos2d.nodes;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.View;

import org.cocos2d.layers.CCScene;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

/**
 * Holds one running scene and ticks its node tree about every 16 ms through a main-looper Handler,
 * from resume until pause or end.
 */
public class CCDirector {
    private static final CCDirector shared = new CCDirector();
    private View view;
    private CCScene running;
    private Handler handler;
    private long last;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            handler.postDelayed(this, 16);
            long now = SystemClock.uptimeMillis();
            float dt = (now - last) / 1000f;
            last = now;
            if (running != null) {
                ((CCNode) running).tick(dt, running);
            }
        }
    };

    public static CCDirector sharedDirector() {
        return shared;
    }

    public void attachInView(View glView) {
        end();
        view = glView;
        handler = new Handler(Looper.getMainLooper());
        resume();
    }

    Context context() {
        return view.getContext();
    }

    public void runWithScene(CCScene scene) {
        running = scene;
    }

    /**
     * This only swaps the scene: unlike the engine, no onExit, cleanup or onEnter runs on either
     * scene.
     */
    public void replaceScene(CCScene scene) {
        running = scene;
    }

    public CCScene getRunningScene() {
        return running;
    }

    /** The GL view's size in pixels; the display's before the view is laid out. */
    public CGSize displaySize() {
        if (view.getWidth() > 0) {
            return CGSize.make(view.getWidth(), view.getHeight());
        }
        DisplayMetrics m = view.getResources().getDisplayMetrics();
        return CGSize.make(m.widthPixels, m.heightPixels);
    }

    public CGSize winSize() {
        return displaySize();
    }

    /** A view point (y down) in GL coordinates (y up). */
    public CGPoint convertToGL(CGPoint p) {
        return CGPoint.ccp(p.x, displaySize().height - p.y);
    }

    public void pause() {
        if (handler != null) {
            handler.removeCallbacks(tick);
        }
    }

    public void resume() {
        if (handler != null) {
            handler.removeCallbacks(tick);
            last = SystemClock.uptimeMillis();
            handler.post(tick);
        }
    }

    public void end() {
        pause();
        handler = null;
        running = null;
        view = null;
    }
}
