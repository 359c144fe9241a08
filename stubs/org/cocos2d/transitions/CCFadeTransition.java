// Stand-in for the cocos2d-android engine: a timed transition to the incoming scene; it draws nothing.
package org.cocos2d.transitions;

import org.cocos2d.layers.CCScene;

public class CCFadeTransition extends CCTransitionScene {
    private CCFadeTransition(float duration, CCScene scene) {
        super(duration, scene);
    }

    public static CCFadeTransition transition(float duration, CCScene scene) {
        return new CCFadeTransition(duration, scene);
    }
}
