package com.ralvevia.onetouchdrawing;

import android.view.MotionEvent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.transitions.CCFadeTransition;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

/**
 * The one-stroke puzzle: a stroke starts on a dot and draws each line it follows to a joined dot,
 * never the same line twice. State 2 plays one stage from the stage picker; state 4 is a survival
 * run that scores cleared figures against a 60-second clock.
 */
public class GameLayer extends CCLayer implements ControlState {
	private static final ccColor3B UNDRAWN = ccColor3B.ccc3(120, 120, 120);
	static final ccColor3B DRAWN = ccColor3B.ccc3(255, 160, 0);
	private static final ccColor3B DOT = ccColor3B.ccc3(255, 255, 255);
	private static final ccColor3B CURRENT = ccColor3B.ccc3(255, 80, 80);

	private int stage;
	private int state;
	private int score;
	private int time;
	private int current; // the dot the stroke stands on, -1 before it starts
	private int left; // lines not yet drawn
	private int[][] dots;
	private int[][] lines;
	private boolean[] drawn;
	private CCSprite[] dotSprites;
	private CCSprite[] lineSprites;
	private CCLabel stagelbl;
	private CCLabel scorelbl;
	private CCLabel timelbl;

	private static float sX, sY;

	public static CCScene scene(int stage, int state) {
		CCScene scene = CCScene.node();

		CCLayer layer = new GameLayer(stage, state);
		scene.addChild(layer);

		return scene;
	}

	public GameLayer(int stage, int state) {
		CGSize winSize = CCDirector.sharedDirector().displaySize();
		sX = winSize.width / 480;
		sY = winSize.height / 800;

		MainActivity.STATE = state;
		this.state = state;

		setIsTouchEnabled(true);
		setIsKeyEnabled(true);

		CCSprite game_bg = CCSprite.sprite("game_bg-hd.png");
		game_bg.setScaleX(sX);
		game_bg.setScaleY(sY);
		game_bg.setPosition(CGPoint.ccp(winSize.width / 2.0f,
				winSize.height / 2.0f));
		addChild(game_bg, 0);

		stagelbl = label(240, 750);
		if (state == 4) {
			score = 0;
			time = 60;
			scorelbl = label(120, 80);
			scorelbl.setString("Score 0");
			timelbl = label(360, 80);
			timelbl.setString("Time 60");
			schedule("countdown", 1.0f);
		}
		load(stage);
	}

	private CCLabel label(float x, float y) {
		CCLabel lbl = CCLabel.makeLabel("", "DroidSans", 40);
		lbl.setColor(ccColor3B.ccc3(255, 255, 255));
		lbl.setScaleX(sX);
		lbl.setScaleY(sY);
		lbl.setPosition(CGPoint.ccp(x * sX, y * sY));
		addChild(lbl, 3);
		return lbl;
	}

	/**
	 * Reads stage's figure from assets/stages.txt, one stage a line after the # comment:
	 * {dots as {x, y} in design units, lines as {dot, dot}}.
	 */
	static int[][][] figure(int stage) {
		try (BufferedReader in = new BufferedReader(new InputStreamReader(
				MainActivity.app.getAssets().open("stages.txt")))) {
			String line;
			int n = 0;
			while ((line = in.readLine()) != null) {
				if (!line.startsWith("#") && ++n == stage) {
					String[] part = line.split("\\|");
					return new int[][][] { pairs(part[0], ","), pairs(part[1], "-") };
				}
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		throw new IllegalArgumentException("no stage " + stage);
	}

	private static int[][] pairs(String text, String sep) {
		String[] item = text.trim().split(" ");
		int[][] pair = new int[item.length][];
		for (int i = 0; i < item.length; i++) {
			String[] v = item[i].split(sep);
			pair[i] = new int[] { Integer.parseInt(v[0]), Integer.parseInt(v[1]) };
		}
		return pair;
	}

	private void load(int stage) {
		this.stage = stage;
		if (dotSprites != null) {
			for (CCSprite s : dotSprites)
				removeChild(s, true);
			for (CCSprite s : lineSprites)
				removeChild(s, true);
		}
		int[][][] f = figure(stage);
		dots = f[0];
		lines = f[1];
		drawn = new boolean[lines.length];

		lineSprites = new CCSprite[lines.length];
		for (int i = 0; i < lines.length; i++) {
			int[] a = dots[lines[i][0]];
			int[] b = dots[lines[i][1]];
			float dx = (b[0] - a[0]) * sX;
			float dy = (b[1] - a[1]) * sY;
			// The bar lies along x; it is stretched to the line's length and turned onto it
			// (the engine turns clockwise, hence the minus).
			CCSprite line = CCSprite.sprite("line-hd.png");
			line.setScaleX((float) Math.hypot(dx, dy) / line.getContentSize().width);
			line.setScaleY(sX);
			line.setRotation((float) -Math.toDegrees(Math.atan2(dy, dx)));
			line.setPosition(CGPoint.ccp((a[0] + b[0]) / 2.0f * sX,
					(a[1] + b[1]) / 2.0f * sY));
			addChild(line, 1);
			lineSprites[i] = line;
		}
		dotSprites = new CCSprite[dots.length];
		for (int i = 0; i < dots.length; i++) {
			CCSprite dot = CCSprite.sprite("dot-hd.png");
			dot.setScaleX(sX);
			dot.setScaleY(sY);
			dot.setPosition(CGPoint.ccp(dots[i][0] * sX, dots[i][1] * sY));
			addChild(dot, 2);
			dotSprites[i] = dot;
		}
		stagelbl.setString("Stage " + stage);
		current = -1;
		reset();
	}

	/** Starts the figure over: no line drawn and no stroke begun. */
	private void reset() {
		for (int i = 0; i < lines.length; i++) {
			drawn[i] = false;
			lineSprites[i].setColor(UNDRAWN);
		}
		left = lines.length;
		moveTo(-1);
	}

	private void moveTo(int dot) {
		if (current != -1)
			dotSprites[current].setColor(DOT);
		current = dot;
		if (dot != -1)
			dotSprites[dot].setColor(CURRENT);
	}

	/**
	 * Takes the stroke to dot: the first dot starts it, a dot joined to the current one by a line
	 * not yet drawn draws that line, any other dot is passed over.
	 */
	private void step(int dot) {
		if (current == -1) {
			moveTo(dot);
			click();
			return;
		}
		for (int i = 0; i < lines.length; i++) {
			if (!drawn[i] && ((lines[i][0] == current && lines[i][1] == dot)
					|| (lines[i][1] == current && lines[i][0] == dot))) {
				drawn[i] = true;
				lineSprites[i].setColor(DRAWN);
				left--;
				moveTo(dot);
				click();
				if (left == 0)
					clear();
				else if (!canGoOn())
					reset();
				return;
			}
		}
	}

	private boolean canGoOn() {
		for (int i = 0; i < lines.length; i++) {
			if (!drawn[i] && (lines[i][0] == current || lines[i][1] == current))
				return true;
		}
		return false;
	}

	private void clear() {
		if (state == 4) {
			score++;
			scorelbl.setString("Score " + score);
			load(stage < MainActivity.getLaststage() ? stage + 1 : 1);
		} else {
			if (stage == MainActivity.getClearedstage())
				MainActivity.setClearedstage(stage + 1);
			CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition(
					0.5f, SelectStageLayer.scene()));
		}
	}

	/** The survival clock, called every second while the run lasts. */
	public void countdown(float dt) {
		time--;
		timelbl.setString("Time " + time);
		if (time == 0) {
			unschedule("countdown");
			if (score > MainActivity.getHighscore())
				MainActivity.setHighscore(score);
			CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition(
					0.5f, SurvivalMenuLayer.scene()));
		}
	}

	private void click() {
		if (MainActivity.AUDIO_STATE && MainActivity.getSound()) {
			MainActivity.bt_sound.playEffect(MainActivity.app, R.raw.button);
		}
	}

	private int dotAt(MotionEvent event) {
		CGPoint location = CCDirector.sharedDirector().convertToGL(
				CGPoint.ccp(event.getX(), event.getY()));
		for (int i = 0; i < dots.length; i++) {
			// A dot answers within 30 design units of its centre.
			if (Math.hypot(location.x / sX - dots[i][0], location.y / sY - dots[i][1]) < 30)
				return i;
		}
		return -1;
	}

	// With control 2 (manual) each tap on a dot takes the stroke there; otherwise (auto) the
	// stroke follows the finger, and lifting it before the figure is done starts over.
	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		int dot = dotAt(event);
		if (dot != -1)
			step(dot);
		return true;
	}

	@Override
	public boolean ccTouchesMoved(MotionEvent event) {
		int dot = dotAt(event);
		if (MainActivity.getControl() != 2 && dot != -1 && dot != current)
			step(dot);
		return true;
	}

	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		if (MainActivity.getControl() != 2 && left > 0)
			reset();
		return true;
	}
}
