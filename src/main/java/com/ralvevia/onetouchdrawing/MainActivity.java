package com.ralvevia.onetouchdrawing;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;

import java.util.Locale;

import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.opengl.CCGLSurfaceView;
import org.cocos2d.sound.SoundEngine;
import org.cocos2d.transitions.CCFadeTransition;

/**
 * Launcher: shows the engine's view, runs the main menu, and keeps the player's progress and
 * settings in SharedPreferences for the layers.
 */
public class MainActivity extends Activity {
    // The screen shown, which the back key goes by: 0 main menu, 1 world or stage picker, 2 a stage,
    // 3 survival menu, 4 a survival run.
    public static int STATE;
    // 1 Korean, 2 Japanese, else 0: picks the layers' image sets.
    public static int locale;
    // True while the ringer mode is normal; the click sound plays only then.
    public static boolean AUDIO_STATE;
    public static SoundEngine bt_sound;
    public static Context app;

    private static final int LASTSTAGE = 200;

    private CCGLSurfaceView mGLSurfaceView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        app = getApplicationContext();
        String language = Locale.getDefault().getLanguage();
        locale = language.equals("ko") ? 1 : language.equals("ja") ? 2 : 0;
        bt_sound = SoundEngine.sharedEngine();

        mGLSurfaceView = new CCGLSurfaceView(this);
        setContentView(mGLSurfaceView);
        CCDirector.sharedDirector().attachInView(mGLSurfaceView);
        CCDirector.sharedDirector().runWithScene(MainMenuLayer.scene());
    }

    @Override
    protected void onResume() {
        super.onResume();
        AUDIO_STATE = ((AudioManager) getSystemService(AUDIO_SERVICE)).getRingerMode()
                == AudioManager.RINGER_MODE_NORMAL;
        CCDirector.sharedDirector().resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        CCDirector.sharedDirector().pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CCDirector.sharedDirector().end();
    }

    /** Back goes from a stage to its picker, from a survival run to its menu, from the other screens to the main menu. */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        CCScene scene;
        if (STATE == 2) {
            scene = SelectStageLayer.scene();
        }
        else if (STATE == 4) {
            scene = SurvivalMenuLayer.scene();
        }
        else if (STATE == 1 || STATE == 3) {
            scene = MainMenuLayer.scene();
        }
        else {
            finish();
            return true;
        }
        CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition(0.5f, scene));
        return true;
    }

    private static SharedPreferences prefs() {
        return app.getSharedPreferences("onetouchdrawing", MODE_PRIVATE);
    }

    private static void put(String key, int value) {
        prefs().edit().putInt(key, value).commit();
    }

    public static int getWorld() {
        return prefs().getInt("world", 1);
    }

    public static void setWorld(int world) {
        put("world", world);
    }

    /** The highest unlocked stage. */
    public static int getClearedstage() {
        return prefs().getInt("clearedstage", 1);
    }

    public static void setClearedstage(int stage) {
        put("clearedstage", stage);
    }

    public static int getPage() {
        return prefs().getInt("page", 0);
    }

    public static void setPage(int page) {
        put("page", page);
    }

    public static void setStage(int stage) {
        put("stage", stage);
    }

    public static boolean getSound() {
        return prefs().getBoolean("sound", true);
    }

    public static void setSound(boolean sound) {
        prefs().edit().putBoolean("sound", sound).commit();
    }

    /** 1 auto (drag through the dots), 2 manual (tap them). */
    public static int getControl() {
        return prefs().getInt("control", 1);
    }

    public static void setControl(int control) {
        put("control", control);
    }

    public static int getHighscore() {
        return prefs().getInt("highscore", 0);
    }

    public static void setHighscore(int score) {
        put("highscore", score);
    }

    /** The number of stages: world 1 holds 1-100, world 2 101-160, world 3 161-200. */
    public static int getLaststage() {
        return LASTSTAGE;
    }
}
