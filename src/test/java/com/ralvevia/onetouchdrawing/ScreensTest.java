/*
 * Walks the menus through MainActivity with EngineTouch taps and drags in 480x800 design units. It
 * covers the main menu and its world picker, survival menu and settings, each reached and left
 * again. It also covers the settings toggles and their stored values, swiping and locking in the
 * world and stage pickers, the stored high score label, and what the back key does in each state.
 * After each tap or swipe the looper is idled for about a second, so scene transitions finish
 * before layer() looks up the running scene's layer.
 */
package com.ralvevia.onetouchdrawing;

import static com.ralvevia.onetouchdrawing.EngineTouch.*;
import static org.junit.Assert.*;

import android.view.KeyEvent;
import android.view.MotionEvent;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The menus, pickers and back key, played through MainActivity with touches (480x800 design units). */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /** Taps and lets the transition finish. */
    private static void press(float x, float y) {
        tap(x, y);
        settle();
    }

    /**
     * Sends only a back key-down, then settles; each such down alone is expected to move one
     * screen back.
     */
    private static void backKey(MainActivity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        settle();
    }

    /**
     * Gives pixels per design unit across, so positions can be compared against 65 design units;
     * for example, a display 960 pixels wide gives 2.
     */
    private static float sX() {
        return CCDirector.sharedDirector().displaySize().width / 480;
    }

    @Test
    public void mainMenuLeadsToItsScreensAndTheirBackButtonsLeadBack() {
        start();
        layer(MainMenuLayer.class);
        // STATE holds 0 on the main menu, 2 inside a stage and 4 in a survival run, as the tests
        // here and in GameLayerTest check.
        assertEquals(0, MainActivity.STATE);
        press(240, 425); // Start
        layer(SelectWorldLayer.class);
        press(240, 100); // back
        layer(MainMenuLayer.class);
        press(240, 330); // Survival
        layer(SurvivalMenuLayer.class);
        press(240, 254);
        layer(MainMenuLayer.class);
        press(240, 235); // Settings
        layer(SettingsLayer.class);
        press(240, 292);
        layer(MainMenuLayer.class);
    }

    @Test
    public void settingsTogglesAreStoredAndShown() {
        start();
        press(240, 235);
        SettingsLayer settings = layer(SettingsLayer.class);
        // A toggle's shown sprite sits at a positive x and its hidden one at a negative x.
        assertTrue(settings.sound_on.getPosition().x > 0);
        press(240, 577); // sound
        press(240, 482); // control
        assertFalse(MainActivity.getSound());
        assertEquals(2, MainActivity.getControl());
        assertTrue(settings.sound_off.getPosition().x > 0 && settings.sound_on.getPosition().x < 0);
        assertTrue(settings.control_manual.getPosition().x > 0 && settings.control_auto.getPosition().x < 0);
        // Leaving and reopening settings builds a new layer, which must show the stored choices.
        press(240, 292);
        press(240, 235);
        settings = layer(SettingsLayer.class);
        assertTrue(settings.sound_off.getPosition().x > 0 && settings.control_manual.getPosition().x > 0);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi") // wider than the 480-unit design
    public void worldPickerSnapsAndEntersOnlyUnlockedWorlds() {
        start();
        press(240, 425);
        SelectWorldLayer picker = layer(SelectWorldLayer.class);
        // A 60-unit drag snaps back, and the selected world is the one sitting at 65 design units;
        // a 300-unit drag moves one world.
        drag(300, 430, 240, 430); // too short: snaps back
        settle();
        assertEquals(65 * sX(), picker.blueW.getPosition().x, 0.01);
        drag(400, 430, 100, 430);
        settle();
        assertEquals(65 * sX(), picker.greenW.getPosition().x, 0.01);
        assertEquals(2, MainActivity.getWorld());
        // Tapping a locked world leaves the same picker running.
        press(240, 430); // world 2 is locked while stage 1 is the last unlocked
        assertSame(picker, layer(SelectWorldLayer.class));
        drag(300, 430, 280, 430); // short: world 2 stays
        settle();
        assertEquals(2, MainActivity.getWorld());
        drag(400, 430, 100, 430);
        settle();
        assertEquals(3, MainActivity.getWorld());
        drag(200, 430, 210, 430); // short: world 3 stays
        settle();
        assertEquals(65 * sX(), picker.redW.getPosition().x, 0.01);
        assertEquals(3, MainActivity.getWorld());
        // Two rightward swipes go from world 3 back to world 1, which is unlocked and opens the
        // stage picker.
        drag(100, 430, 400, 430);
        settle();
        drag(100, 430, 400, 430);
        settle();
        assertEquals(1, MainActivity.getWorld());
        press(240, 430);
        layer(SelectStageLayer.class);
    }

    @Test
    public void stagePickerSwipesWithinTheWorldAndRefusesLockedStages() {
        start();
        press(240, 425);
        press(240, 430);
        SelectStageLayer picker = layer(SelectStageLayer.class);
        // A rightward swipe on page 0 keeps the same picker and the same page.
        drag(100, 300, 400, 300); // before world 1's first page
        settle();
        assertSame(picker, layer(SelectStageLayer.class));
        assertEquals(0, MainActivity.getPage());
        // the engine swaps scenes on its next frame, so a swipe's later moves still reach this picker
        picker.ccTouchesBegan(event(MotionEvent.ACTION_DOWN, 400, 300));
        picker.ccTouchesMoved(event(MotionEvent.ACTION_MOVE, 300, 300));
        picker.ccTouchesMoved(event(MotionEvent.ACTION_MOVE, 200, 300));
        settle();
        assertEquals(1, MainActivity.getPage());
        // Each page change builds a new picker, so the picker is looked up again before every
        // swipe. The fifth swipe, made from page 4, is refused.
        for (int page = 1; page <= 5; page++) {
            picker = layer(SelectStageLayer.class);
            drag(400, 300, 100, 300);
            settle();
        }
        assertSame(picker, layer(SelectStageLayer.class)); // world 1 ends on page 4
        assertEquals(4, MainActivity.getPage());
        // Stage 81 is still locked, so tapping it keeps the picker.
        press(75, 590); // stage 81
        assertSame(picker, layer(SelectStageLayer.class));
        press(240, 50); // back
        layer(SelectWorldLayer.class);
    }

    @Test
    public void survivalMenuShowsTheStoredHighScore() {
        start();
        MainActivity.setHighscore(7);
        press(240, 330);
        String shown = null;
        // The last label child is the one read.
        for (CCNode node : layer(SurvivalMenuLayer.class).getChildren()) {
            if (node instanceof CCLabel) {
                shown = ((CCLabel) node).getString();
            }
        }
        assertEquals("HighScore 7", shown);
    }

    @Test
    public void backKeyGoesByState() {
        MainActivity activity = start();
        press(240, 425);
        // Back goes from the world picker to the main menu, from a run to the survival menu, and
        // from a stage to the stage picker. From the stage picker it goes to the main menu, and
        // from the main menu it finishes the activity.
        backKey(activity); // world picker
        layer(MainMenuLayer.class);
        press(240, 330);
        press(240, 345); // survival run
        assertEquals(4, MainActivity.STATE);
        backKey(activity);
        layer(SurvivalMenuLayer.class);
        backKey(activity);
        layer(MainMenuLayer.class);
        press(240, 425);
        press(240, 430);
        press(75, 590); // stage 1
        assertEquals(2, MainActivity.STATE);
        backKey(activity);
        layer(SelectStageLayer.class);
        backKey(activity);
        layer(MainMenuLayer.class);
        backKey(activity);
        assertTrue(activity.isFinishing());
    }
}
