// Stand-in for the cocos2d-android engine: a timed transition to the incoming scene; it draws nothing.
package org.cocos2d.transitions;

import org.cocos2d.layers.CCScene;

public class CCSlideInLTransition extends CCTransitionScene {
    private CCSlideInLTransition(float duration, CCScene scene) {
        super(duration, scene);
    }

    public static CCSlideInLTransition transition(float duration, CCScene scene) {
        return new CCSlideInLTransition(duration, scene);
    }
}
