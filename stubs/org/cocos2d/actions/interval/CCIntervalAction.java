// Stand-in for the cocos2d-android engine: an action that runs over a duration.
package org.cocos2d.actions.interval;

import org.cocos2d.actions.CCAction;
import org.cocos2d.nodes.CCNode;

public abstract class CCIntervalAction extends CCAction {
    protected final float duration;
    private float elapsed;

    protected CCIntervalAction(float duration) {
        this.duration = duration;
    }

    @Override
    public void start(CCNode node) {
        super.start(node);
        elapsed = 0;
    }

    @Override
    public void step(float dt) {
        elapsed += dt;
        update(duration <= 0 ? 1 : Math.min(1, elapsed / duration));
    }

    @Override
    public boolean isDone() {
        return elapsed >= duration;
    }

    /** t runs from 0 to 1 over the duration. */
    public abstract void update(float t);
}
