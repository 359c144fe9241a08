/*
 * Builds the main-menu scene: a background and a title sprite centred on the display, and a
 * three-button menu whose image set follows MainActivity.locale. Every sprite and the menu are
 * scaled by sX and sY, so the 480x800 layout fills the real screen. Each button plays the click
 * sound if allowed, then fades over half a second to the scene of SelectWorldLayer,
 * SurvivalMenuLayer or SettingsLayer.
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

/**
 * Main menu: leads to the world picker, the survival menu and the settings, whose back buttons
 * return here.
 */
public class MainMenuLayer extends CCLayer implements ControlState {

    /**
     * Each call wraps a new layer in a new scene, so every return to the menu rebuilds it and
     * reads locale and STATE afresh.
     */
    public static CCScene scene() {
        CCScene scene = CCScene.node();

        CCLayer layer = new MainMenuLayer();
        scene.addChild(layer);

        return scene;
    }

    public MainMenuLayer() {
        CGSize winSize = CCDirector.sharedDirector().displaySize();

        // Layout is authored for a 480x800 screen, as in the other layers.
        float sX = winSize.width / 480;
        // For example, a 720x1280 display gives sX = 1.5 and sY = 1.6, so the menu's design point
        // 240,330 lands at 360,528.
        float sY = winSize.height / 800;

        // With STATE 0, MainActivity.onKeyDown falls through to its last branch and finishes the
        // activity instead of changing scene.
        MainActivity.STATE = 0;

        // window customization
        CCSprite main_bg = CCSprite.sprite("game_bg-hd.png");
        main_bg.setScaleX(sX);
        main_bg.setScaleY(sY);
        main_bg.setPosition(CGPoint.ccp(winSize.width / 2, winSize.height / 2));
        this.addChild(main_bg, 0);

        // window title customization
        CCSprite main_title = CCSprite.sprite("main_title-hd.png");
        main_title.setScaleX(sX);
        main_title.setScaleY(sY);
        main_title.setPosition(CGPoint.ccp(winSize.width / 2, winSize.height / 2));
        this.addChild(main_title, 1);

        // Menu customization
        CCMenuItemImage item1;
        CCMenuItemImage item2;
        CCMenuItemImage item3;
        // locale 1 picks the -ko images, 2 the -jp images, and any other value the plain set; all
        // three branches name the same callbacks.
        if (MainActivity.locale == 1) {
            // The callback is given as a method name string on this layer, so renaming
            // StartCallback, SurvivalCallback or SettingsCallback must be matched in every branch.
            item1 = CCMenuItemImage.item("main_start-hd-ko.png", "main_start_clicked-hd-ko.png", this,
                    "StartCallback");
            item2 = CCMenuItemImage.item("main_survival-hd-ko.png", "main_survival_clicked-hd-ko.png", this,
                    "SurvivalCallback");
            item3 = CCMenuItemImage.item("main_settings-hd-ko.png", "main_settings_clicked-hd-ko.png", this,
                    "SettingsCallback");
        }
        else if (MainActivity.locale == 2) {
            item1 = CCMenuItemImage.item("main_start-hd-jp.png", "main_start_clicked-hd-jp.png", this,
                    "StartCallback");
            item2 = CCMenuItemImage.item("main_survival-hd-jp.png", "main_survival_clicked-hd-jp.png", this,
                    "SurvivalCallback");
            item3 = CCMenuItemImage.item("main_settings-hd-jp.png", "main_settings_clicked-hd-jp.png", this,
                    "SettingsCallback");
        }
        else {
            item1 = CCMenuItemImage.item("main_start-hd.png", "main_start_clicked-hd.png", this, "StartCallback");
            item2 = CCMenuItemImage.item("main_survival-hd.png", "main_survival_clicked-hd.png", this,
                    "SurvivalCallback");
            item3 = CCMenuItemImage.item("main_settings-hd.png", "main_settings_clicked-hd.png", this,
                    "SettingsCallback");
        }
        // Items are laid out top to bottom in this order: start, survival, settings.
        CCMenu menu = CCMenu.menu(item1, item2, item3);
        menu.setAnchorPoint(0, 0);
        menu.setScaleX(sX);
        menu.setScaleY(sY);
        // The three 80-high buttons stand 15 apart around 240,330, below the title banner.
        menu.setPosition(CGPoint.ccp(240 * sX, 330 * sY));
        menu.alignItemsVertically(15);
        this.addChild(menu, 2);
    }

    /**
     * The click sound plays first, then the whole scene is replaced.
     */
    public void StartCallback(Object sender) {
        click();
        CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition(0.5f, SelectWorldLayer.scene()));
    }

    public void SurvivalCallback(Object sender) {
        click();
        CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition(0.5f, SurvivalMenuLayer.scene()));
    }

    public void SettingsCallback(Object sender) {
        click();
        CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition(0.5f, SettingsLayer.scene()));
    }

    /**
     * The sound plays only when onResume found the ringer mode normal and the stored sound
     * setting, true by default, is on; getSound reads SharedPreferences on each click.
     */
    private void click() {
        if (MainActivity.AUDIO_STATE && MainActivity.getSound() == true) {
            MainActivity.bt_sound.playEffect(MainActivity.app, R.raw.button);
        }
    }
}
