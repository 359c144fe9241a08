// Stand-in for the cocos2d-android engine: a scene that holds the incoming one for a duration, then hands over.
package org.cocos2d.transitions;

import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;

public class CCTransitionScene extends CCScene {
    private final CCScene inScene;

    protected CCTransitionScene(float duration, CCScene scene) {
        inScene = scene;
        addChild(scene);
        schedule("setNewScene", duration);
    }

    public void setNewScene(float dt) {
        unschedule("setNewScene");
        removeChild(inScene, false);
        CCDirector.sharedDirector().replaceScene(inScene);
    }
}
