// Stand-in for the cocos2d-android engine: moves a node to a point over a duration.
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;

public class CCMoveTo extends CCIntervalAction {
    private final CGPoint end;
    private CGPoint from;

    private CCMoveTo(float duration, CGPoint to) {
        super(duration);
        end = CGPoint.ccp(to.x, to.y);
    }

    public static CCMoveTo action(float duration, CGPoint to) {
        return new CCMoveTo(duration, to);
    }

    @Override
    public void start(CCNode node) {
        super.start(node);
        from = node.getPosition();
    }

    @Override
    public void update(float t) {
        target.setPosition(CGPoint.ccp(from.x + (end.x - from.x) * t, from.y + (end.y - from.y) * t));
    }
}
