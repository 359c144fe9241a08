// Stand-in for the cocos2d-android engine: a menu entry shown by one image, another while pressed.
package org.cocos2d.menus;

import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor3B;

/**
 * Swaps the normal sprite for the pressed one while selected, and the item takes the normal
 * image's size.
 */
public class CCMenuItemImage extends CCMenuItem {
    private final CCSprite normal;
    private final CCSprite pressed;

    private CCMenuItemImage(String normalImage, String selectedImage, Object target, String selector) {
        super(target, selector);
        normal = CCSprite.sprite(normalImage);
        pressed = CCSprite.sprite(selectedImage);
        contentSize = normal.getContentSize();
        for (CCSprite image : new CCSprite[] { normal, pressed }) {
            image.setAnchorPoint(0, 0);
            image.setPosition(CGPoint.ccp(0, 0));
            addChild(image);
        }
        pressed.setVisible(false);
    }

    public static CCMenuItemImage item(String normalImage, String selectedImage, Object target, String selector) {
        return new CCMenuItemImage(normalImage, selectedImage, target, selector);
    }

    @Override
    public void selected() {
        normal.setVisible(false);
        pressed.setVisible(true);
    }

    @Override
    public void unselected() {
        normal.setVisible(true);
        pressed.setVisible(false);
    }

    public void setColor(ccColor3B color) {
        normal.setColor(color);
        pressed.setColor(color);
    }
}
