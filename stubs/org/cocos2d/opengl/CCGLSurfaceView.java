// Stand-in for the cocos2d-android engine: the view the game shows; it draws nothing and hands touches on.
package org.cocos2d.opengl;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.transitions.CCTransitionScene;

public class CCGLSurfaceView extends View {
    private CCScene touchScene; // the scene the current touch began in
    private CCMenu claimed; // the menu whose item the current touch began on

    public CCGLSurfaceView(Context context) {
        super(context);
    }

    /**
     * A touch goes to the running scene it began in: first to a menu with an item under the finger,
     * which keeps it, else to every touch-enabled layer. Touches during a transition are ignored.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        CCScene scene = CCDirector.sharedDirector().getRunningScene();
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            touchScene = scene instanceof CCTransitionScene ? null : scene;
            claimed = null;
        }
        if (scene == null || scene != touchScene) {
            return true;
        }
        List<CCLayer> layers = new ArrayList<>();
        collect(scene, layers);
        if (action == MotionEvent.ACTION_DOWN) {
            for (CCLayer layer : layers) {
                if (layer instanceof CCMenu && ((CCMenu) layer).ccTouchBegan(event)) {
                    claimed = (CCMenu) layer;
                    return true;
                }
            }
        }
        boolean last = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL;
        if (last) {
            touchScene = null;
        }
        if (claimed != null) {
            if (action == MotionEvent.ACTION_MOVE) {
                claimed.ccTouchMoved(event);
            } else if (action == MotionEvent.ACTION_UP) {
                claimed.ccTouchEnded(event);
            } else if (action == MotionEvent.ACTION_CANCEL) {
                claimed.ccTouchCancelled(event);
            }
            return true;
        }
        for (CCLayer layer : layers) {
            if (layer instanceof CCMenu) {
                continue;
            }
            if (CCDirector.sharedDirector().getRunningScene() != scene) {
                break;
            }
            if (action == MotionEvent.ACTION_DOWN) {
                layer.ccTouchesBegan(event);
            } else if (action == MotionEvent.ACTION_MOVE) {
                layer.ccTouchesMoved(event);
            } else if (last) {
                layer.ccTouchesEnded(event);
            }
        }
        return true;
    }

    private static void collect(CCNode node, List<CCLayer> layers) {
        if (!node.getVisible()) {
            return;
        }
        if (node instanceof CCLayer && ((CCLayer) node).isTouchEnabled()) {
            layers.add((CCLayer) node);
        }
        for (CCNode child : node.getChildren()) {
            collect(child, layers);
        }
    }
}
