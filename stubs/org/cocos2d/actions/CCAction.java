// Stand-in for the cocos2d-android engine: an action a node runs, stepped each frame.
package org.cocos2d.actions;

import org.cocos2d.nodes.CCNode;

public abstract class CCAction {
    protected CCNode target;

    public void start(CCNode node) {
        target = node;
    }

    public abstract void step(float dt);

    public abstract boolean isDone();
}
