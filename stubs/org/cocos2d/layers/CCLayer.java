// Stand-in for the cocos2d-android engine: a screen-sized layer that may take touches.
package org.cocos2d.layers;

import android.view.MotionEvent;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;

public class CCLayer extends CCNode {
    private boolean touchEnabled;

    public CCLayer() {
        contentSize = CCDirector.sharedDirector().winSize();
        relativeAnchor = false;
        setAnchorPoint(0.5f, 0.5f);
    }

    public void setIsTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public boolean isTouchEnabled() {
        return touchEnabled;
    }

    /** Keys are not handed to layers here: the Activity takes the back key. */
    public void setIsKeyEnabled(boolean enabled) {
    }

    /** Every touch on the view (view pixels, y down) while this layer is touch-enabled in the running scene. */
    public boolean ccTouchesBegan(MotionEvent event) {
        return false;
    }

    public boolean ccTouchesMoved(MotionEvent event) {
        return false;
    }

    public boolean ccTouchesEnded(MotionEvent event) {
        return false;
    }
}
