/*
 * Plays the one-stroke puzzle through MainActivity with EngineTouch touches, in 480x800 design
 * units. GameLayer.figure(stage) gives the dots as [0], each an x,y point, and the lines as [1],
 * each a pair of dot indices. trail builds a stroke through every line from that data, and drag or
 * taps replay it as auto or manual control input. Tests check stage unlocking, survival scoring
 * and the high score, the one-stroke property of every stage, and how drawn lines are counted and
 * reset.
 */
package com.ralvevia.onetouchdrawing;

import static com.ralvevia.onetouchdrawing.EngineTouch.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The one-stroke puzzle, played through MainActivity with touches (480x800 design units). */
@RunWith(RobolectricTestRunner.class)
public class GameLayerTest {

    private static void press(float x, float y) {
        tap(x, y);
        settle();
    }

    /** A stroke through every line of the figure (Hierholzer), as dot numbers. */
    private static List<Integer> trail(int[][][] figure) {
        // Degrees count the lines at each dot. The stroke must start at an odd-degree dot if there
        // is one, and the last such index wins; otherwise it starts at the first line's first dot.
        int[][] lines = figure[1];
        int[] degree = new int[figure[0].length];
        for (int[] l : lines) {
            degree[l[0]]++;
            degree[l[1]]++;
        }
        int start = lines[0][0];
        for (int i = 0; i < degree.length; i++) {
            if (degree[i] % 2 == 1) {
                start = i;
            }
        }
        boolean[] used = new boolean[lines.length];
        Deque<Integer> stack = new ArrayDeque<>(List.of(start));
        LinkedList<Integer> trail = new LinkedList<>();
        while (!stack.isEmpty()) {
            int v = stack.peek(), l = 0;
            while (l < lines.length && (used[l] || (lines[l][0] != v && lines[l][1] != v))) {
                l++;
            }
            if (l == lines.length) {
                trail.addFirst(stack.pop());
            } else {
                used[l] = true;
                stack.push(lines[l][0] == v ? lines[l][1] : lines[l][0]);
            }
        }
        return trail;
    }

    /** Drags through the dots (auto control), lifting on the last. */
    private static void drag(int stage, List<Integer> dots) {
        int[][] at = GameLayer.figure(stage)[0];
        // The first dot is also the first move target, so the stroke begins with a zero-length
        // move before reaching the second dot.
        down(at[dots.get(0)][0], at[dots.get(0)][1]);
        for (int d : dots) {
            move(at[d][0], at[d][1]);
        }
        int last = dots.get(dots.size() - 1);
        up(at[last][0], at[last][1]);
    }

    /** Taps the dots one after another (manual control). */
    private static void taps(int stage, int... dots) {
        int[][] at = GameLayer.figure(stage)[0];
        for (int d : dots) {
            tap(at[d][0], at[d][1]);
        }
    }

    /**
     * Counts sprites on the game layer whose green and blue match GameLayer.DRAWN; red is not
     * compared.
     */
    private static int drawnLines() {
        int n = 0;
        for (CCNode node : layer(GameLayer.class).getChildren()) {
            if (node instanceof CCSprite && ((CCSprite) node).getColor().g == GameLayer.DRAWN.g
                    && ((CCSprite) node).getColor().b == GameLayer.DRAWN.b) {
                n++;
            }
        }
        return n;
    }

    private static Set<String> labels() {
        Set<String> shown = new HashSet<>();
        for (CCNode node : layer(GameLayer.class).getChildren()) {
            if (node instanceof CCLabel) {
                shown.add(((CCLabel) node).getString());
            }
        }
        return shown;
    }

    /**
     * Runs the stage directly by replacing the scene, skipping the menus.
     */
    private static void play(int stage) {
        CCDirector.sharedDirector().replaceScene(GameLayer.scene(stage, 2));
        settle();
    }

    @Test
    public void aClearedStageUnlocksTheNextAndReturnsToThePicker() {
        start();
        // Taps Start on the main menu, then world 1 in the world picker, then the first stage
        // slot.
        press(240, 425);
        press(240, 430);
        press(75, 590); // stage 1
        layer(GameLayer.class);
        assertEquals(2, MainActivity.STATE);
        drag(1, trail(GameLayer.figure(1)));
        settle();
        layer(SelectStageLayer.class);
        // Clearing stage 1 raises the cleared-stage count to 2. Replaying a lower stage later
        // leaves it at 3.
        assertEquals(2, MainActivity.getClearedstage());
        press(185, 590); // stage 2
        drag(2, trail(GameLayer.figure(2)));
        settle();
        assertEquals(3, MainActivity.getClearedstage());
        press(75, 590); // stage 1 again: below the last unlocked, which stays
        drag(1, trail(GameLayer.figure(1)));
        settle();
        layer(SelectStageLayer.class);
        assertEquals(3, MainActivity.getClearedstage());
    }

    @Test
    public void aSurvivalRunScoresClearedFiguresAndStoresANewBestWhenTheClockRunsOut() {
        start();
        press(240, 330);
        press(240, 345); // start
        assertEquals(4, MainActivity.STATE);
        // A run begins at stage 1 with score 0 and 60 seconds. One cleared figure moves it to
        // stage 2 and scores 1.
        assertTrue(labels().containsAll(Set.of("Stage 1", "Score 0", "Time 60")));
        drag(1, trail(GameLayer.figure(1)));
        assertTrue(labels().containsAll(Set.of("Stage 2", "Score 1")));
        // Idling 60 seconds runs the clock out and returns to the survival menu, storing 1 as the
        // best.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        settle();
        layer(SurvivalMenuLayer.class);
        assertEquals(1, MainActivity.getHighscore());
        press(240, 345); // a run that scores nothing keeps the best
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        layer(SurvivalMenuLayer.class);
        assertEquals(1, MainActivity.getHighscore());
    }

    @Test
    public void everyStageIsConnectedAndDrawableInOneStroke() {
        start();
        int before = 0;
        for (int stage = 1; stage <= MainActivity.getLaststage(); stage++) {
            int[][][] figure = GameLayer.figure(stage);
            int[] degree = new int[figure[0].length];
            Set<String> lines = new HashSet<>();
            for (int[] l : figure[1]) {
                // Each line must join two different dots and appear only once in either direction.
                assertTrue(l[0] != l[1] && lines.add(Math.min(l[0], l[1]) + "-" + Math.max(l[0], l[1])));
                degree[l[0]]++;
                degree[l[1]]++;
            }
            int odd = 0;
            for (int d : degree) {
                odd += d % 2;
            }
            List<Integer> trail = trail(figure);
            // A stage passes with at most two odd-degree dots, a trail one longer than its line
            // count, every dot visited (so the figure is connected), and no fewer lines than the
            // stage before.
            assertTrue("stage " + stage, odd <= 2 && trail.size() == lines.size() + 1
                    && new HashSet<>(trail).size() == degree.length && lines.size() >= before);
            before = lines.size();
        }
    }

    @Test
    public void aLineIsDrawnOnceAndAStuckStrokeStartsOver() {
        start();
        MainActivity.setControl(2);
        play(1); // a triangle
        taps(1, 0, 1);
        assertEquals(1, drawnLines());
        taps(1, 0); // back along the drawn line: passed over
        assertEquals(1, drawnLines());
        taps(1, 2);
        assertEquals(2, drawnLines());

        int[][][] figure = GameLayer.figure(2); // an open figure: some dot has a single line
        int[] degree = new int[figure[0].length];
        for (int[] l : figure[1]) {
            degree[l[0]]++;
            degree[l[1]]++;
        }
        int[] end = figure[1][0];
        for (int[] l : figure[1]) {
            // Keeps the last line that has a degree-1 end, oriented so that end[1] is that end.
            // For example, line {3,5} with dot 5 of degree 1 gives {3,5}, while with only dot 3 of
            // degree 1 it gives {5,3}.
            end = degree[l[1]] == 1 ? l : degree[l[0]] == 1 ? new int[] { l[1], l[0] } : end;
        }
        assertEquals(1, degree[end[1]]);
        play(2);
        taps(2, end[0], end[1]); // into the dead end with lines left
        // Stepping into a dead end while lines remain clears the stroke.
        assertEquals(0, drawnLines());
    }

    @Test
    public void liftingStartsOverInAutoModeButNotBetweenManualTaps() {
        start();
        play(1);
        int[][] at = GameLayer.figure(1)[0];
        down(at[0][0], at[0][1]);
        move(at[1][0], at[1][1]);
        assertEquals(1, drawnLines());
        up(at[1][0], at[1][1]);
        // In auto mode, lifting the finger clears the drawn line; in manual mode, separate taps
        // keep it.
        assertEquals(0, drawnLines());
        MainActivity.setControl(2);
        taps(1, 0, 1);
        assertEquals(1, drawnLines());
    }
}
