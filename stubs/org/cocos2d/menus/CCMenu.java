// Stand-in for the cocos2d-android engine: a layer of menu items that takes the touches begun on them.
package org.cocos2d.menus;

import android.view.MotionEvent;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

/**
 * Finds the touched item by a hit test in GL coordinates and drives its pressed look and
 * activation through the begin, move and end calls.
 */
public class CCMenu extends CCLayer {
    private CCMenuItem selectedItem;

    private CCMenu() {
        setIsTouchEnabled(true);
        CGSize s = CCDirector.sharedDirector().winSize();
        setPosition(CGPoint.ccp(s.width / 2, s.height / 2));
    }

    public static CCMenu menu(CCMenuItem... items) {
        CCMenu menu = new CCMenu();
        for (int i = 0; i < items.length; i++) {
            menu.addChild(items[i], i);
        }
        return menu;
    }

    public void alignItemsVertically() {
        alignItemsVertically(5);
    }

    /** Stacks the items top to bottom, centred on the menu's origin, padding apart. */
    public void alignItemsVertically(float padding) {
        float height = -padding;
        for (CCNode item : getChildren()) {
            height += item.getContentSize().height + padding;
        }
        float y = height / 2;
        for (CCNode item : getChildren()) {
            float h = item.getContentSize().height;
            item.setPosition(CGPoint.ccp(0, y - h / 2));
            y -= h + padding;
        }
    }

    /**
     * Only image items take the colour here, whereas the engine's menu passes it to every child
     * that takes a colour.
     */
    public void setColor(ccColor3B color) {
        for (CCNode item : getChildren()) {
            if (item instanceof CCMenuItemImage) {
                ((CCMenuItemImage) item).setColor(color);
            }
        }
    }

    /**
     * Unlike the engine, there is no enabled check here, while its menus skip disabled items.
     */
    private CCMenuItem itemAt(MotionEvent event) {
        CGPoint p = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX(), event.getY()));
        for (CCNode item : getChildren()) {
            CGPoint local = item.convertToNodeSpace(p.x, p.y);
            CGSize size = item.getContentSize();
            if (item.getVisible() && item instanceof CCMenuItem && local.x >= 0 && local.y >= 0
                    && local.x <= size.width && local.y <= size.height) {
                return (CCMenuItem) item;
            }
        }
        return null;
    }

    /** Takes the touch when it begins on an item, which shows pressed. */
    public boolean ccTouchBegan(MotionEvent event) {
        selectedItem = itemAt(event);
        if (selectedItem == null) {
            return false;
        }
        selectedItem.selected();
        return true;
    }

    public void ccTouchMoved(MotionEvent event) {
        CCMenuItem item = itemAt(event);
        if (item != selectedItem) {
            if (selectedItem != null) {
                selectedItem.unselected();
            }
            selectedItem = item;
            if (item != null) {
                item.selected();
            }
        }
    }

    /** Released over an item: that item calls its target. */
    public void ccTouchEnded(MotionEvent event) {
        CCMenuItem item = selectedItem;
        ccTouchCancelled(event);
        if (item != null) {
            item.activate();
        }
    }

    public void ccTouchCancelled(MotionEvent event) {
        if (selectedItem != null) {
            selectedItem.unselected();
        }
        selectedItem = null;
    }
}
