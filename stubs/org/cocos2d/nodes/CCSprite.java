// Stand-in for the cocos2d-android engine: a sprite sized by its image in the assets; it draws nothing.
package org.cocos2d.nodes;

import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

public class CCSprite extends CCNode {
    private ccColor3B color = ccColor3B.ccc3(255, 255, 255);
    private int opacity = 255;

    protected CCSprite(float width, float height) {
        contentSize = CGSize.make(width, height);
        setAnchorPoint(0.5f, 0.5f);
    }

    /** A sprite of the image's size; a missing or unreadable image throws, as the engine fails. */
    public static CCSprite sprite(String assetName) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (InputStream in = CCDirector.sharedDirector().context().getAssets().open(assetName)) {
            BitmapFactory.decodeStream(in, null, bounds);
        } catch (IOException e) {
            throw new RuntimeException("can't load image " + assetName, e);
        }
        if (bounds.outWidth <= 0) {
            throw new RuntimeException("not an image: " + assetName);
        }
        return new CCSprite(bounds.outWidth, bounds.outHeight);
    }

    public void setColor(ccColor3B c) {
        color = ccColor3B.ccc3(c.r, c.g, c.b);
    }

    public ccColor3B getColor() {
        return ccColor3B.ccc3(color.r, color.g, color.b);
    }

    public void setOpacity(int o) {
        opacity = o;
    }

    public int getOpacity() {
        return opacity;
    }
}
