package com.meltavex.mobile.tinyclient.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * 图片处理工具
 */
public class ImageUtils {

	/**
	 * Scales the bitmap to a size x size square and rounds its corners.
	 * @param ratio the corner radius as a share of half the side: 1 gives a circle, 0 square corners
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float ratio, int size) {
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		RectF rect = new RectF(0, 0, size, size);
		float radius = ratio * size / 2;
		canvas.drawRoundRect(rect, radius, radius, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), new Rect(0, 0, size, size), paint);
		return output;
	}
}
