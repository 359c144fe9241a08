/*
 * Builds the stage-selection screen for one world: a 4-by-5 grid of twenty stage buttons for the
 * current page, each labelled, tinted by world and page, and marked as current or locked against
 * the cleared-stage count read from MainActivity. Touch handlers share touchBeganX and tryScroll.
 * A touch start records x, and a horizontal drag of over 20 design units stores a new page in
 * MainActivity and rebuilds this scene. A release on an unlocked button starts GameLayer for that
 * stage, and the back menu returns to SelectWorldLayer.
 */
package com.ralvevia.onetouchdrawing;

import android.view.MotionEvent;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.transitions.CCFadeTransition;
import org.cocos2d.transitions.CCSlideInLTransition;
import org.cocos2d.transitions.CCSlideInRTransition;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

public class SelectStageLayer extends CCLayer implements ControlState {
	private int world;
	private int page;
	private int cleared;

	/**
	 * Scale factors from the 480-by-800 design space to the display; they are static, so each
	 * constructor run overwrites them for every instance.
	 */
	private static float sX, sY;
	private float touchBeganX;
	/**
	 * Set once a drag has become a page swipe; touchStage clears it, so the release that ends the
	 * swipe selects no stage.
	 */
	private boolean tryScroll;

	/**
	 * Page changes redraw by building a fresh layer here, since the constructor rereads world,
	 * page and cleared from MainActivity.
	 */
	public static CCScene scene() {
		CCScene scene = CCScene.node();

		CCLayer layer = new SelectStageLayer();
		scene.addChild(layer);

		return scene;
	}

	public SelectStageLayer() {
		CGSize winSize = CCDirector.sharedDirector().displaySize();
		sX = winSize.width / 480;
		sY = winSize.height / 800;

		MainActivity.STATE = 1;

		setIsTouchEnabled(true);
		setIsKeyEnabled(true);

		world = MainActivity.getWorld();
		cleared = MainActivity.getClearedstage();
		page = MainActivity.getPage();
		tryScroll = false;

		CCSprite select_bg = CCSprite.sprite("game_bg-hd.png");
		select_bg.setScaleX(sX);
		select_bg.setScaleY(sY);
		select_bg.setPosition(CGPoint.ccp(winSize.width / 2.0f,
				winSize.height / 2.0f));
		addChild(select_bg, 0);

		CCSprite select_scroll;
		// Any world other than 1 or 2 falls back to the red scroll.
		if (world == 1)
			select_scroll = CCSprite.sprite("select_scrollB-hd.png");
		else if (world == 2)
			select_scroll = CCSprite.sprite("select_scrollG-hd.png");
		else
			select_scroll = CCSprite.sprite("select_scrollR-hd.png");
		select_scroll.setScaleX(sX);
		select_scroll.setScaleY(sY);
		select_scroll.setPosition(CGPoint.make(winSize.width / 2.0f,
				winSize.height / 1.2f));
		addChild(select_scroll, 1);

		CCMenuItemImage item;
		if (MainActivity.locale == 1) {
			item = CCMenuItemImage.item("select_back-hd-ko.png",
					"select_back_clicked-hd-ko.png", this, "BackCallback");
		} else if (MainActivity.locale == 2) {
			item = CCMenuItemImage.item("select_back-hd-jp.png",
					"select_back_clicked-hd-jp.png", this, "BackCallback");
		} else {
			item = CCMenuItemImage.item("select_back-hd.png",
					"select_back_clicked-hd.png", this, "BackCallback");
		}
		CCMenu backMenu = CCMenu.menu(item);
		if (world == 2)
			backMenu.setColor(ccColor3B.ccc3(255, 255, 180));
		if (world == 3)
			backMenu.setColor(ccColor3B.ccc3(255, 150, 200));

		backMenu.setAnchorPoint(0, 0);
		backMenu.setScaleX(sX);
		backMenu.setScaleY(sY);
		backMenu.setPosition(CGPoint.make(winSize.width / 2.0f,
				winSize.height / 16.0f));

		addChild(backMenu);

		// select stage button part

		for (int i = 0; i < 5; i++) {
			for (int j = 0; j < 4; j++) {
				CCSprite stagebtn = CCSprite.sprite("stagebtn-hd.png");
				stagebtn.setScaleX(sX);
				stagebtn.setScaleY(sY);
				stagebtn.setPosition(CGPoint.ccp(
						(j * 110 + 75) * sX, (590 - i * 110) * sY));

				if (world == 1) {
					// The tint darkens as page grows; world 1 page 2 gives (100, 160, 255), and
					// page 4 gives (60, 120, 255).
					stagebtn.setColor(ccColor3B.ccc3(140 - page * 20, 200 - page * 20, 255));
				} else if (world == 2) {
					stagebtn.setColor(ccColor3B.ccc3(150 - ((page % 5) * 40), 255, 140 - ((page % 5) * 40)));
				} else if (world == 3) {
					stagebtn.setColor(ccColor3B.ccc3(255, 120 - ((page % 8) * 50), 120 - ((page % 8) * 50)));
				}
				addChild(stagebtn, 2);

				CCLabel stagelbl;
				// The shown number is the grid index plus 20 per page, using page % 5 for worlds 1
				// and 2 and page % 8 otherwise; world 1 page 1, i=1, j=2 shows 4+2+1+20 = 27.
				if (world == 1 || world == 2) {
					stagelbl = CCLabel.makeLabel(
						String.valueOf(i * 4 + j + 1 + (page % 5) * 20),
						"DroidSans", 50);
				} else {
					stagelbl = CCLabel.makeLabel(
						String.valueOf(i * 4 + j + 1 + (page % 8) * 20),
						"DroidSans", 50);
				}
				
				stagelbl.setColor(ccColor3B.ccc3(255, 255, 255));
				stagelbl.setScaleX(sX);
				stagelbl.setScaleY(sY);
				stagelbl.setPosition(CGPoint.ccp((j * 110 + 75)
						* sX, (590 - i * 110) * sY));

				addChild(stagelbl, 3);

				// The stage id here uses page * 20 without a modulo; with cleared 27 on page 1,
				// the button at i=1, j=2 is highlighted and ids 28 to 40 get locks. World 3 keeps
				// the sprite's own colour.
				if (i * 4 + j + 1 + page * 20 == cleared) {
					// cleared에 표시
					CCSprite cur = CCSprite.sprite("stagecurrent-hd.png");
					if (world == 1)
						cur.setColor(ccColor3B.ccc3(180, 180, 255));

					else if (world == 2)
						cur.setColor(ccColor3B.ccc3(180, 255, 180));
					cur.setScaleX(sX);
					cur.setScaleY(sY);
					cur.setPosition(CGPoint.ccp((j * 110 + 75)
							* sX, (590 - i * 110) * sY));
					cur.setOpacity(180);

					addChild(cur, 4);
				}
				// Locks mark exactly the ids that ccTouchesEnded rejects, and they share z 4 with
				// the highlight, which only ever covers the id equal to cleared.
				if (i * 4 + j + 1 + page * 20 > cleared) {
					CCSprite lock = CCSprite.sprite("lock-hd.png");
					lock.setColor(ccColor3B.ccc3(255, 255, 255));
					lock.setScaleX(sX);
					lock.setScaleY(sY);
					lock.setPosition(CGPoint.ccp(
							(j * 110 + 75) * sX, (590 - i * 110) * sY));
					lock.setOpacity(180);

					addChild(lock, 4);
				}
			}
		}
	}
	
	public void BackCallback(Object sender) {
		if (MainActivity.AUDIO_STATE && MainActivity.getSound()) {
			MainActivity.bt_sound.playEffect(MainActivity.app, R.raw.button);
		}

		CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition(
				0.5f, SelectWorldLayer.scene()));
	}
	
	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		// convertToGL flips the touch from screen coordinates (origin top-left) to GL coordinates
		// (origin bottom-left), so it matches node positions.
		CGPoint location = CCDirector.sharedDirector().convertToGL(
				CGPoint.ccp(event.getX(), event.getY()));
		touchBeganX = location.x;

		return true;
	}
	
	/**
	 * Hit-tests each button as an open 100-by-100 design-unit square around its centre and returns
	 * page*20 plus the grid index, or -1 on a miss or after a swipe. For page 0, the point
	 * (300*sX, 470*sY) lies in column 2 (245 to 345) and row 1 (430 to 530), giving stage 7.
	 */
	private int touchStage(CGPoint pt) {
		if (tryScroll) {
			tryScroll = false;
			return -1;
		} else {
			for (int i = 0; i < 5; i++) {
				for (int j = 0; j < 4; j++) {
					if ((j * 110 + 75 - 50)*sX < pt.x && pt.x < (j * 110 + 75 + 50)*sX &&
						(590 - i * 110 - 50)*sY < pt.y && pt.y < (590 - i * 110 + 50)*sY) {
						return i * 4 + j + 1 + page * 20;
					}
				}
			}
		}

		return -1;
	}

	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		CGPoint location = CCDirector.sharedDirector().convertToGL(
				CGPoint.ccp(event.getX(), event.getY()));

		int selectedStage = touchStage(location);

		// Stages above cleared are locked, so a tap on one does nothing.
		if ((selectedStage != -1) && (selectedStage <= cleared)) {
			// The stage is stored before the scene switch, and the same number is passed on to
			// GameLayer.scene.
			MainActivity.setStage(selectedStage);

			if (MainActivity.AUDIO_STATE && MainActivity.getSound()) {
				MainActivity.bt_sound.playEffect(MainActivity.app,
						R.raw.button);
			}

			CCDirector.sharedDirector().replaceScene(
					CCFadeTransition.transition(0.5f, GameLayer.scene(
							selectedStage, 2)));
		}

		return true;
	}

	@Override
	public boolean ccTouchesMoved(MotionEvent event) {
		CGPoint location = CCDirector.sharedDirector().convertToGL(
				CGPoint.ccp(event.getX(), event.getY()));

		// A leftward drag of more than 20 design units counts as a swipe to the next page; one
		// swipe turns at most one page, though its later moves arrive before the scene changes.
		// The scene is rebuilt from MainActivity's page, so that value must be stored before
		// replaceScene.
		if (!tryScroll && location.x < touchBeganX - 20*sX) {
			tryScroll = true;
			// Pages stop at 4, 7 and 9 for worlds 1 to 3; tryScroll is still set at the limit, so
			// the release is not read as a tap.
			if ((world==1 && page < 4) || (world==2 && page < 7) || (world==3 && page < 9)) {
				page += 1;
				MainActivity.setPage(page);
				CCDirector.sharedDirector().replaceScene(
						CCSlideInRTransition.transition(0.2f, SelectStageLayer.scene()));
			}
		}
		// If the leftward check above has already fired, tryScroll blocks this one, so a single
		// move never turns the page both ways. Going back stops at page 0, 5 or 8.
		if (!tryScroll && touchBeganX + 20*sX < location.x) {
			tryScroll = true;
			if ((world==1 && page > 0 )|| (world==2 && page > 5) || (world==3 && page > 8)) {
				page -= 1;
				MainActivity.setPage(page);
				CCDirector.sharedDirector().replaceScene(
						CCSlideInLTransition.transition(0.2f, SelectStageLayer.scene()));
			}
		}
		return true;
	}
}
