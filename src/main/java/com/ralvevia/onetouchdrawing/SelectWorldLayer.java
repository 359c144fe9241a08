/*
 * Shows the world-selection screen with three world cards laid out 390 design units apart, with
 * the current world's card at x 65 and the others off to the sides. Touch handlers share
 * touchBeganX, isSelect and moveWorld. A touch start arms isSelect, and a drag of more than 10
 * pixels clears it and slides all three cards with the finger. On release, a drag snaps the cards
 * to a world layout and stores that world in MainActivity, while a tap opens SelectStageLayer when
 * the cleared count unlocks the current world. Back returns to MainMenuLayer.
 */
package com.ralvevia.onetouchdrawing;

import android.view.MotionEvent;

import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.transitions.CCFadeTransition;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

public class SelectWorldLayer extends CCLayer implements ControlState {
	private int world;
	private int page;
	private int LASTSTAGE;
	private int cleared; // 클리어한 레벨

	/**
	 * The layout a drag started from (1, 2 or 3), used on release to pick snap targets; it is 0
	 * until the first drag and keeps its last value between gestures.
	 */
	private int moveWorld;
	private static float sX, sY;
	private float touchBeganX;
	private boolean isSelect;
	/**
	 * The three cards are kept as fields so the touch handlers can move them after construction.
	 */
	CCSprite blueW;
	CCSprite greenW;
	CCSprite redW;
	
	public static CCScene scene() {
		CCScene scene = CCScene.node();

		CCLayer layer = new SelectWorldLayer();
		scene.addChild(layer);

		return scene;
	}

	public SelectWorldLayer() {
		CGSize winSize = CCDirector.sharedDirector().displaySize();
		sX = winSize.width / 480;
		sY = winSize.height / 800;

		MainActivity.STATE = 1;

		setIsTouchEnabled(true);
		setIsKeyEnabled(true);

		LASTSTAGE = MainActivity.getLaststage();
		world = MainActivity.getWorld();
		cleared = MainActivity.getClearedstage();
		// Zero-based page of the highest cleared stage: cleared 27 gives 26/20 = 1, cleared 20
		// gives 0, and cleared 0 gives -1/20 = 0 because Java division truncates toward zero.
		page = (cleared - 1) / 20;
		isSelect = false;

		CCSprite select_bg = CCSprite.sprite("game_bg-hd.png");
		select_bg.setScaleX(sX);
		select_bg.setScaleY(sY);
		select_bg.setPosition(CGPoint.ccp(winSize.width / 2.0f,
				winSize.height / 2.0f));
		addChild(select_bg, 0);
		
		blueW = CCSprite.sprite("blueW-hd.png");
		blueW.setScaleX(sX);
		blueW.setScaleY(sY);
		blueW.setAnchorPoint(0, 0);
		// These unlock thresholds (over 100 for green, over 160 for red) are the same ones
		// ccTouchesEnded checks before opening a world.
		greenW = (cleared > 100) ? CCSprite.sprite("greenW-hd.png") : CCSprite.sprite("greenWLock-hd.png");
		greenW.setScaleX(sX);
		greenW.setScaleY(sY);
		greenW.setAnchorPoint(0, 0);
		redW = (cleared > 160) ? CCSprite.sprite("redW-hd.png") : CCSprite.sprite("redWLock-hd.png");
		redW.setScaleX(sX);
		redW.setScaleY(sY);
		redW.setAnchorPoint(0, 0);	
		
		// World n places its own card at x 65, with neighbours at 65 ± 390 and 65 ± 780; a world
		// outside 1 to 3 leaves all cards at the origin.
		if (world == 1) {
			blueW.setPosition(CGPoint.ccp(65*sX, 220*sY));
			greenW.setPosition(CGPoint.ccp(455*sX, 220*sY));
			redW.setPosition(CGPoint.ccp(845*sX, 220*sY));
		} else if (world == 2) {
			blueW.setPosition(CGPoint.ccp(-325*sX, 220*sY));
			greenW.setPosition(CGPoint.ccp(65*sX, 220*sY));
			redW.setPosition(CGPoint.ccp(455*sX, 220*sY));
		} else if (world == 3) {
			blueW.setPosition(CGPoint.ccp(-715*sX, 220*sY));
			greenW.setPosition(CGPoint.ccp(-325*sX, 220*sY));
			redW.setPosition(CGPoint.ccp(65*sX, 220*sY));
		}
		addChild(blueW, 3);
		addChild(greenW, 3);
		addChild(redW, 3);
		
		CCMenuItemImage backb;
		if (MainActivity.locale == 1) {
			backb = CCMenuItemImage.item("backtomain-hd-ko.png",
					"backtomain_clicked-hd-ko.png", this, "BackCallback");
		} else if (MainActivity.locale == 2) {
			backb = CCMenuItemImage.item("backtomain-hd-jp.png",
					"backtomain_clicked-hd-jp.png", this, "BackCallback");
		} else {
			backb = CCMenuItemImage.item("backtomain-hd.png",
					"backtomain_clicked-hd.png", this, "BackCallback");
		}
		CCMenu back = CCMenu.menu(backb);
		
		back.setAnchorPoint(0, 0);
		back.setScaleX(sX);
		back.setScaleY(sY);
		back.setPosition(CGPoint.make(winSize.width / 2.0f, 100*sY));
		if(world==2)	back.setColor(ccColor3B.ccc3(255, 255, 180));	

		addChild(back);
	}

	public void BackCallback(Object sender) {
		if (MainActivity.AUDIO_STATE && MainActivity.getSound()) {
			MainActivity.bt_sound.playEffect(MainActivity.app, R.raw.button);
		}

		CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition(
				0.5f, MainMenuLayer.scene()));
	}

	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		CGPoint location = CCDirector.sharedDirector().convertToGL(
				CGPoint.ccp(event.getX(), event.getY()));
		touchBeganX = location.x;
		// Every touch begins as a possible tap; ccTouchesMoved clears isSelect once the finger
		// travels more than 10 pixels.
		isSelect = true;

		return true;
	}

	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		if (isSelect) {
			// The page is clamped to the last page SelectStageLayer allows for worlds 1 and 2,
			// then stepped back once if it equals LASTSTAGE/20; with LASTSTAGE 200, page 10
			// becomes 9.
			if(world==1 && page>4)	page = 4;
			if(world==2 && page>7)	page = 7;
			if(page==LASTSTAGE/20) page -=1;
			MainActivity.setPage(page);
			// The page is stored even when the world is still locked, in which case nothing else
			// happens.
			if (world == 1 || (world == 2 && cleared > 100) 
					|| (world == 3 && cleared > 160)) {
				if (MainActivity.AUDIO_STATE && MainActivity.getSound()) {
					MainActivity.bt_sound.playEffect(MainActivity.app,
							R.raw.button);
				}
				MainActivity.setWorld(world);
				CCDirector.sharedDirector().replaceScene(
						CCFadeTransition.transition(0.5f, SelectStageLayer
								.scene()));
			}
		}
		else{
			
			// On release after a drag, the cards snap to the nearest layout. A card that has moved
			// past x < -45 or x > 80 (design units, scaled like the layout) switches to the
			// neighbouring world, and otherwise the cards return to where they were.
			if (moveWorld == 1) {
				// Blue starts at 65*sX, so it passes -45*sX after a leftward drag of more than
				// 110*sX; a drag of 150 at scale 1 leaves it at -85 and snaps to world 2, while a
				// drag of 100 leaves it at -35 and snaps back.
				if (blueW.getPosition().x < -45*sX) {
					CCMoveTo moveBlueW = CCMoveTo.action(0.2f, CGPoint.ccp(-325*sX, 220*sY));
					CCMoveTo moveGreenW = CCMoveTo.action(0.2f, CGPoint.ccp(65*sX, 220*sY));
					CCMoveTo moveRedW = CCMoveTo.action(0.2f, CGPoint.ccp(455*sX, 220*sY));
					blueW.runAction(moveBlueW);
					greenW.runAction(moveGreenW);
					redW.runAction(moveRedW);
					world = 2;
				} else {
					CCMoveTo moveBlueW = CCMoveTo.action(0.2f, CGPoint.ccp(65*sX, 220*sY));
					CCMoveTo moveGreenW = CCMoveTo.action(0.2f, CGPoint.ccp(455*sX, 220*sY));
					CCMoveTo moveRedW = CCMoveTo.action(0.2f, CGPoint.ccp(845*sX, 220*sY));
					blueW.runAction(moveBlueW);
					greenW.runAction(moveGreenW);
					redW.runAction(moveRedW);
					world = 1;
				}
			}
			if (moveWorld == 2){
				// From the world 2 layout, green passes 80*sX after a rightward drag of more than
				// 15*sX (to world 1), or passes -45*sX after a leftward drag of more than 110*sX
				// (to world 3).
				if (80*sX < greenW.getPosition().x) {
					CCMoveTo moveBlueW = CCMoveTo.action(0.2f, CGPoint.ccp(65*sX, 220*sY));
					CCMoveTo moveGreenW = CCMoveTo.action(0.2f, CGPoint.ccp(455*sX, 220*sY));
					CCMoveTo moveRedW = CCMoveTo.action(0.2f, CGPoint.ccp(845*sX, 220*sY));
					blueW.runAction(moveBlueW);
					greenW.runAction(moveGreenW);
					redW.runAction(moveRedW);
					world = 1;
				} else if(greenW.getPosition().x < -45*sX){
					CCMoveTo moveBlueW = CCMoveTo.action(0.2f, CGPoint.ccp(-715*sX, 220*sY));
					CCMoveTo moveGreenW = CCMoveTo.action(0.2f, CGPoint.ccp(-325*sX, 220*sY));
					CCMoveTo moveRedW = CCMoveTo.action(0.2f, CGPoint.ccp(65*sX, 220*sY));
					blueW.runAction(moveBlueW);
					greenW.runAction(moveGreenW);
					redW.runAction(moveRedW);
					world = 3;
				}
				else{
					CCMoveTo moveBlueW = CCMoveTo.action(0.2f, CGPoint.ccp(-325*sX, 220*sY));
					CCMoveTo moveGreenW = CCMoveTo.action(0.2f, CGPoint.ccp(65*sX, 220*sY));
					CCMoveTo moveRedW = CCMoveTo.action(0.2f, CGPoint.ccp(455*sX, 220*sY));
					blueW.runAction(moveBlueW);
					greenW.runAction(moveGreenW);
					redW.runAction(moveRedW);
					world = 2;
				}
			}
			if (moveWorld == 3){
				// Red passes 80*sX after a rightward drag of more than 15*sX, which snaps to world
				// 2; otherwise the layout returns to world 3.
				if (80*sX < redW.getPosition().x) {
					CCMoveTo moveBlueW = CCMoveTo.action(0.2f, CGPoint.ccp(-325*sX, 220*sY));
					CCMoveTo moveGreenW = CCMoveTo.action(0.2f, CGPoint.ccp(65*sX, 220*sY));
					CCMoveTo moveRedW = CCMoveTo.action(0.2f, CGPoint.ccp(455*sX, 220*sY));
					blueW.runAction(moveBlueW);
					greenW.runAction(moveGreenW);
					redW.runAction(moveRedW);
					world = 2;
				} else{
					CCMoveTo moveBlueW = CCMoveTo.action(0.2f, CGPoint.ccp(-715*sX, 220*sY));
					CCMoveTo moveGreenW = CCMoveTo.action(0.2f, CGPoint.ccp(-325*sX, 220*sY));
					CCMoveTo moveRedW = CCMoveTo.action(0.2f, CGPoint.ccp(65*sX, 220*sY));
					blueW.runAction(moveBlueW);
					greenW.runAction(moveGreenW);
					redW.runAction(moveRedW);
					world = 3;
				}
			}
			// The snapped world is stored after every drag release, even when unchanged, so the
			// next tap opens it.
			MainActivity.setWorld(world);
		}
		return true;
	}

	@Override
	public boolean ccTouchesMoved(MotionEvent event) {
		CGPoint location = CCDirector.sharedDirector().convertToGL(
				CGPoint.ccp(event.getX(), event.getY()));

		// The 10 here is in GL pixels and is not scaled by sX. Each move sets the cards from their
		// base layout minus the total offset since the touch began, so they track the finger
		// without drift. In world 3 a leftward drag clears isSelect but moves no card.
		if (location.x < touchBeganX - 10) {
			isSelect = false;

			if (world == 1) {
				blueW.setPosition(CGPoint.ccp(65*sX-(touchBeganX - location.x), 220*sY));
				greenW.setPosition(CGPoint.ccp(455*sX-(touchBeganX - location.x), 220*sY));
				redW.setPosition(CGPoint.ccp(845*sX -(touchBeganX - location.x), 220*sY));
				moveWorld = 1;
			} else if (world == 2) {
				blueW.setPosition(CGPoint.ccp(-325*sX-(touchBeganX - location.x), 220*sY));
				greenW.setPosition(CGPoint.ccp(65*sX-(touchBeganX - location.x), 220*sY));
				redW.setPosition(CGPoint.ccp(455*sX-(touchBeganX - location.x), 220*sY));
				moveWorld = 2;
			}
		}
		
		else if (touchBeganX + 10 < location.x) {
			isSelect = false;

			if (world == 2) {
				blueW.setPosition(CGPoint.ccp(-325*sX+(location.x - touchBeganX), 220*sY));
				greenW.setPosition(CGPoint.ccp(65*sX+(location.x - touchBeganX), 220*sY));
				redW.setPosition(CGPoint.ccp(455*sX+(location.x - touchBeganX), 220*sY));
				moveWorld = 2;
			} else if (world == 3) {
				blueW.setPosition(CGPoint.ccp(-715*sX+(location.x - touchBeganX), 220*sY));
				greenW.setPosition(CGPoint.ccp(-325*sX+(location.x - touchBeganX), 220*sY));
				redW.setPosition(CGPoint.ccp(65*sX+(location.x - touchBeganX), 220*sY));
				moveWorld = 3;
			}
		}
		return true;
		
	}
}
