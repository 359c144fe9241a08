// Stand-in for the cocos2d-android engine: a text label sized by its text; it draws nothing.
package org.cocos2d.nodes;

import android.graphics.Paint;
import android.graphics.Typeface;

import org.cocos2d.types.CGSize;

/**
 * Takes its width from Paint's measure of the text and stays fontSize high whatever the font's
 * line height.
 */
public class CCLabel extends CCSprite {
    private final Paint paint = new Paint();
    private String text;

    private CCLabel(String text, String fontName, float fontSize) {
        super(0, fontSize);
        paint.setTypeface(Typeface.create(fontName, Typeface.NORMAL));
        paint.setTextSize(fontSize);
        setString(text);
    }

    public static CCLabel makeLabel(String text, String fontName, float fontSize) {
        return new CCLabel(text, fontName, fontSize);
    }

    public void setString(String s) {
        text = s;
        contentSize = CGSize.make(paint.measureText(s), contentSize.height);
    }

    public String getString() {
        return text;
    }
}
