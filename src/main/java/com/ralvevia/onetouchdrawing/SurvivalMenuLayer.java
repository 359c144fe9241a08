/*
 * Builds the survival-mode entry screen: a background, a localized title, a start/back menu and a
 * high-score label. Constructing it sets MainActivity.STATE to 3. The layout uses the same 480x800
 * reference scaling as the other menu layers, with sX and sY taken from the display size. Start
 * fades into the game scene created with arguments 1 and 4, and Back fades to the main menu. Both
 * buttons play the click only when both AUDIO_STATE and the sound setting are on.
 */
package com.ralvevia.onetouchdrawing;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.transitions.CCFadeTransition;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

public class SurvivalMenuLayer extends CCLayer implements ControlState {
    private static float sX;
    private static float sY;
    /**
     * The high score is read once in the constructor, so the label shows the value from when this
     * layer was built.
     */
    private static int highscore;

    @SuppressWarnings("unused")
    static final int kTagSprite = 1;

    public static CCScene scene() {
        CCScene scene = CCScene.node();

        CCLayer layer = new SurvivalMenuLayer();
        scene.addChild(layer);

        return scene;
    }

    public SurvivalMenuLayer() {
        CGSize winSize = CCDirector.sharedDirector().displaySize();

        sX = winSize.width / 480;
        sY = winSize.height / 800;

        // STATE is written on every construction, before any drawing happens.
        MainActivity.STATE = 3;

        // window customization
        CCSprite main_bg = CCSprite.sprite("game_bg-hd.png");
        main_bg.setScaleX(sX);
        main_bg.setScaleY(sY);
        main_bg.setPosition(CGPoint.ccp(winSize.width / 2, winSize.height / 2));
        this.addChild(main_bg, 0);

        // window title customization
        CCSprite main_title;
        // Only a Korean title image is chosen here, so locale 2 gets the default title while its
        // buttons use the "-jp" images.
        if (MainActivity.locale == 1) {
            main_title = CCSprite.sprite("survival_title-hd-ko.png");
        }
        else {
            main_title = CCSprite.sprite("survival_title-hd.png");
        }
        main_title.setScaleX(sX);
        main_title.setScaleY(sY);
        main_title.setPosition(CGPoint.ccp(winSize.width / 2, winSize.height / 2));
        this.addChild(main_title, 1);

        // Menu customization
        CCMenuItemImage item1;
        CCMenuItemImage item2;
        if (MainActivity.locale == 1) {
            item1 = CCMenuItemImage.item("main_start-hd-ko.png", "main_start_clicked-hd-ko.png", this,
                    "StartCallback");
            item2 = CCMenuItemImage.item("backtomain-hd-ko.png", "backtomain_clicked-hd-ko.png", this,
                    "BackCallback");
        }
        else if (MainActivity.locale == 2) {
            item1 = CCMenuItemImage.item("main_start-hd-jp.png", "main_start_clicked-hd-jp.png", this,
                    "StartCallback");
            item2 = CCMenuItemImage.item("backtomain-hd-jp.png", "backtomain_clicked-hd-jp.png", this,
                    "BackCallback");
        }
        else {
            item1 = CCMenuItemImage.item("main_start-hd.png", "main_start_clicked-hd.png", this, "StartCallback");
            item2 = CCMenuItemImage.item("backtomain-hd.png", "backtomain_clicked-hd.png", this, "BackCallback");

        }
        CCMenu menu = CCMenu.menu(item1, item2);
        menu.setAnchorPoint(0, 0);
        menu.setScaleX(sX);
        menu.setScaleY(sY);
        // Dividing by 2.67 places the menu at about 37% of the height; on an 800-pixel display
        // that is y ≈ 299.6. The item spacing of height / 40 gives 20 pixels there.
        menu.setPosition(CGPoint.ccp(winSize.width / 2, winSize.height / 2.67f));
        menu.alignItemsVertically(winSize.height / 40);
        this.addChild(menu, 2);

        highscore = MainActivity.getHighscore();

        // The label is drawn at font size 50 and scaled by sX and sY like the images, so it keeps
        // its proportions on any display.
        CCLabel scorelbl = CCLabel.makeLabel("HighScore " + highscore, "DroidSans", 50);
        scorelbl.setScaleX(sX);
        scorelbl.setScaleY(sY);
        // height / 1.78 puts the label at about 56% of the height (≈449 on 800), above the menu.
        scorelbl.setPosition(CGPoint.ccp(winSize.width / 2, winSize.height / 1.78f));
        this.addChild(scorelbl, 2);

    }

    public void StartCallback(Object sender) {
        if (MainActivity.AUDIO_STATE && MainActivity.getSound() == true) {
            MainActivity.bt_sound.playEffect(MainActivity.app, R.raw.button);
        }

        // The new game scene replaces this one after a 0.5-second fade.
        CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition(0.5f, GameLayer.scene(1, 4)));
    }

    public void BackCallback(Object sender) {
        if (MainActivity.AUDIO_STATE && MainActivity.getSound() == true) {
            MainActivity.bt_sound.playEffect(MainActivity.app, R.raw.button);
        }

        CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition(0.5f, MainMenuLayer.scene()));
    }
}
