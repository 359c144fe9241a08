// Stand-in for the cocos2d-android engine: a menu entry that calls its target's method by name.
package org.cocos2d.menus;

import java.lang.reflect.InvocationTargetException;

import org.cocos2d.nodes.CCNode;

public class CCMenuItem extends CCNode {
    private final Object target;
    private final String selector;

    protected CCMenuItem(Object target, String selector) {
        this.target = target;
        this.selector = selector;
        setAnchorPoint(0.5f, 0.5f);
    }

    public void selected() {
    }

    public void unselected() {
    }

    /** Calls target.selector(sender) with this item as the sender. */
    public void activate() {
        try {
            target.getClass().getMethod(selector, Object.class).invoke(target, this);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
