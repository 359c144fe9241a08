/*
 * Builds the settings screen: a background, a title, a localized menu with sound and control
 * buttons, indicator sprites for each setting's current state, and a back button. Positions and
 * scales use a 480x800 reference layout, scaled by sX and sY to the real display. An indicator is
 * shown by moving its sprite to a fixed spot and parking the other sprite off-screen at (-100,
 * -100) scaled. The settings are read from and written to MainActivity's static state. The menu
 * calls the callbacks by their method-name strings, so those strings and the method names must
 * stay identical.
 */
package com.ralvevia.onetouchdrawing;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.transitions.CCFadeTransition;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

public class SettingsLayer extends CCLayer implements ControlState {
    /**
     * Ratio of display width and height to the 480x800 reference; for a 720x1280 display, sX = 1.5
     * and sY = 1.6. These are static, so each new SettingsLayer overwrites them, and the callbacks
     * use the latest values.
     */
    private static float sX;
    private static float sY;
    /**
     * These are kept as fields because the callbacks move them after construction to show or hide
     * each state.
     */
    CCSprite sound_on;
    CCSprite sound_off;
    CCSprite control_auto;
    CCSprite control_manual;

    @SuppressWarnings("unused")
    static final int kTagSprite = 1;

    /**
     * Wraps a fresh layer in a scene, ready to pass to CCDirector or a transition.
     */
    public static CCScene scene() {
        CCScene scene = CCScene.node();

        CCLayer layer = new SettingsLayer();
        scene.addChild(layer);

        return scene;
    }

    public SettingsLayer() {
        CGSize winSize = CCDirector.sharedDirector().displaySize();

        sX = winSize.width / 480;
        sY = winSize.height / 800;

        // window customization
        CCSprite main_bg = CCSprite.sprite("game_bg-hd.png");
        main_bg.setScaleX(sX);
        main_bg.setScaleY(sY);
        main_bg.setPosition(CGPoint.ccp(winSize.width / 2, winSize.height / 2));
        this.addChild(main_bg, 0);

        // window title customization
        CCSprite main_title = CCSprite.sprite("settings_title-hd.png");
        main_title.setScaleX(sX);
        main_title.setScaleY(sY);
        main_title.setPosition(CGPoint.ccp(winSize.width / 2, winSize.height / 2));
        this.addChild(main_title, 1);

        // Menu customization
        CCMenuItemImage item1;
        CCMenuItemImage item2;

        // A locale of 1 selects the "-ko" images and 2 selects the "-jp" images; any other value
        // falls back to the default images.
        if (MainActivity.locale == 1) {
            // The last argument is the name of the method invoked on this layer when the item is
            // tapped.
            item1 = CCMenuItemImage.item("settings_sound-hd-ko.png", "settings_sound_clicked-hd-ko.png", this,
                    "SoundCallback");
            item2 = CCMenuItemImage.item("settings_control-hd-ko.png", "settings_control_clicked-hd-ko.png", this,
                    "ControlCallback");
        }
        else if (MainActivity.locale == 2) {
            item1 = CCMenuItemImage.item("settings_sound-hd-jp.png", "settings_sound_clicked-hd-jp.png", this,
                    "SoundCallback");
            item2 = CCMenuItemImage.item("settings_control-hd-jp.png", "settings_control_clicked-hd-jp.png", this,
                    "ControlCallback");
        }
        else {
            item1 = CCMenuItemImage.item("settings_sound-hd.png", "settings_sound_clicked-hd.png", this,
                    "SoundCallback");
            item2 = CCMenuItemImage.item("settings_control-hd.png", "settings_control_clicked-hd.png", this,
                    "ControlCallback");
        }
        CCMenu menu = CCMenu.menu(item1, item2);
        menu.setAnchorPoint(0, 0);
        menu.setScaleX(sX);
        menu.setScaleY(sY);
        // 240 * sX is the horizontal center in reference coordinates, so the menu stays centered
        // at any width.
        menu.setPosition(CGPoint.ccp(240 * sX, 530 * sY));
        menu.alignItemsVertically(15);
        this.addChild(menu, 2);

        // Both indicator sprites stay in the scene permanently; only their positions decide which
        // one is visible.
        sound_on = CCSprite.sprite("on-hd.png");
        sound_on.setScaleX(sX);
        sound_on.setScaleY(sY);
        this.addChild(sound_on, 3);

        sound_off = CCSprite.sprite("off-hd.png");
        sound_off.setScaleX(sX);
        sound_off.setScaleY(sY);
        this.addChild(sound_off, 3);

        if (MainActivity.getSound() == true) {
            sound_on.setPosition(CGPoint.ccp(315 * sX, 578 * sY));
            sound_off.setPosition(CGPoint.ccp(-100 * sX, -100 * sY));
        }
        else {
            sound_off.setPosition(CGPoint.ccp(315 * sX, 578 * sY));
            sound_on.setPosition(CGPoint.ccp(-100 * sX, -100 * sY));
        }

        control_auto = CCSprite.sprite("settings_auto-hd.png");
        control_auto.setScaleX(sX);
        control_auto.setScaleY(sY);
        this.addChild(control_auto, 3);
        control_manual = CCSprite.sprite("settings_manual-hd.png");
        control_manual.setScaleX(sX);
        control_manual.setScaleY(sY);
        this.addChild(control_manual, 3);

        // Only a control value of 2 shows "manual"; any other value, including 0 or 1, shows
        // "auto".
        if (MainActivity.getControl() == 2) {
            control_manual.setPosition(CGPoint.ccp(240 * sX, 388 * sY));
            control_auto.setPosition(CGPoint.ccp(-100 * sX, -100 * sY));
        }
        else {
            control_auto.setPosition(CGPoint.ccp(240 * sX, 388 * sY));
            control_manual.setPosition(CGPoint.ccp(-100 * sX, -100 * sY));
        }

        CCMenuItemImage back;
        if (MainActivity.locale == 1) {
            back = CCMenuItemImage.item("backtomain-hd-ko.png", "backtomain_clicked-hd-ko.png", this, "BackCallback");

        }
        else if (MainActivity.locale == 2) {
            back = CCMenuItemImage.item("backtomain-hd-jp.png", "backtomain_clicked-hd-jp.png", this, "BackCallback");

        }
        else {
            back = CCMenuItemImage.item("backtomain-hd.png", "backtomain_clicked-hd.png", this, "BackCallback");
        }
        CCMenu backMenu = CCMenu.menu(back);
        backMenu.setAnchorPoint(0, 0);
        backMenu.setScaleX(sX);
        backMenu.setScaleY(sY);
        backMenu.setPosition(CGPoint.make(winSize.width / 2, 292 * sY));
        this.addChild(backMenu);
    }

    /**
     * Toggles the sound setting and swaps the indicators. The click sound plays only when sound is
     * being turned on, after setSound(true), so only AUDIO_STATE is checked on that path.
     */
    public void SoundCallback(Object sender) {
        if (MainActivity.getSound() == true) {
            sound_off.setPosition(CGPoint.ccp(315 * sX, 578 * sY));
            sound_on.setPosition(CGPoint.ccp(-100 * sX, -100 * sY));
            MainActivity.setSound(false);
        }
        else {
            MainActivity.setSound(true);
            sound_on.setPosition(CGPoint.ccp(315 * sX, 578 * sY));
            sound_off.setPosition(CGPoint.ccp(-100 * sX, -100 * sY));
            if (MainActivity.AUDIO_STATE) {
                MainActivity.bt_sound.playEffect(MainActivity.app, R.raw.button);
            }
        }
    }

    /**
     * The click plays before the setting changes. A control value of 0 or 1 switches to 2
     * (manual); any other value, such as 2, switches to 1 (auto). This matches the constructor,
     * which shows manual only for 2.
     */
    public void ControlCallback(Object sender) {
        if (MainActivity.AUDIO_STATE && MainActivity.getSound() == true) {
            MainActivity.bt_sound.playEffect(MainActivity.app, R.raw.button);
        }
        if (MainActivity.getControl() != 0 && MainActivity.getControl() != 1) {
            MainActivity.setControl(1);
            control_auto.setPosition(CGPoint.ccp(240 * sX, 388 * sY));
            control_manual.setPosition(CGPoint.ccp(-100 * sX, -100 * sY));
        }
        else {
            MainActivity.setControl(2);
            control_manual.setPosition(CGPoint.ccp(240 * sX, 388 * sY));
            control_auto.setPosition(CGPoint.ccp(-100 * sX, -100 * sY));
        }
    }

    public void BackCallback(Object sender) {
        if (MainActivity.AUDIO_STATE && MainActivity.getSound() == true) {
            MainActivity.bt_sound.playEffect(MainActivity.app, R.raw.button);
        }

        // replaceScene swaps in a new main menu scene with a 0.5-second fade; this settings layer
        // is not reused.
        CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition(0.5f, MainMenuLayer.scene()));
    }
}
