package com.meltavex.mobile.rmsdk.core.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.ConnectivityManager;
import android.net.ProxyInfo;

import com.meltavex.mobile.rmsdk.oauthimpl.config.ImplementConfig;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * Loads the SDK's images from the host app's assets, and hands the network's proxy to the web views.
 */
public class ViewUtils {
	private static final String NINE_PATCH_SUFFIX = ".9.png";
	private static final String PRESSED_SUFFIX = "_pressed";
	/** The size of a nine-patch chunk's header, before its divs. */
	private static final int CHUNK_HEADER = 32;

	/** The asset's image, or null when there is no such asset. */
	public static Bitmap loadBitmapFromAsset(Context context, String fileName) {
		InputStream is = null;
		try {
			is = context.getAssets().open(ImplementConfig.ASSETS_ROOT_DIR + fileName);
			return BitmapFactory.decodeStream(is);
		} catch (IOException e) {
			return null;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
	}

	public static Drawable loadDrawableFromAsset(Context context, String fileName) {
		Bitmap bitmap = loadBitmapFromAsset(context, fileName);
		return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
	}

	/**
	 * Loads a nine-patch image as it is drawn: a 1-pixel border of black markers around the picture, the stretchable parts
	 * on the top and left edges, the content area on the bottom and right edges. A name without an extension means
	 * name.9.png.
	 */
	public static Drawable loadNinePatchDrawableFromAsset(Context context, String fileName) {
		if (fileName.indexOf('.') < 0) {
			fileName += NINE_PATCH_SUFFIX;
		}
		Bitmap raw = loadBitmapFromAsset(context, fileName);
		if (raw == null) {
			return null;
		}
		int w = raw.getWidth() - 2;
		int h = raw.getHeight() - 2;
		int[] top = new int[w], bottom = new int[w], left = new int[h], right = new int[h];
		raw.getPixels(top, 0, w, 1, 0, w, 1);
		raw.getPixels(bottom, 0, w, 1, h + 1, w, 1);
		raw.getPixels(left, 0, 1, 0, 1, 1, h);
		raw.getPixels(right, 0, 1, w + 1, 1, 1, h);
		int[] xDivs = markers(top), yDivs = markers(left), xPad = markers(bottom), yPad = markers(right);
		Rect padding = new Rect(xPad.length == 0 ? 0 : xPad[0], yPad.length == 0 ? 0 : yPad[0],
				xPad.length == 0 ? 0 : w - xPad[xPad.length - 1], yPad.length == 0 ? 0 : h - yPad[yPad.length - 1]);
		int divsEnd = CHUNK_HEADER + 4 * (xDivs.length + yDivs.length);
		ByteBuffer chunk = ByteBuffer.allocate(divsEnd).order(ByteOrder.nativeOrder());
		chunk.put((byte) 0).put((byte) xDivs.length).put((byte) yDivs.length).put((byte) 0);
		chunk.putInt(CHUNK_HEADER).putInt(CHUNK_HEADER + 4 * xDivs.length);
		chunk.putInt(padding.left).putInt(padding.right).putInt(padding.top).putInt(padding.bottom);
		chunk.putInt(divsEnd);
		for (int x : xDivs) {
			chunk.putInt(x);
		}
		for (int y : yDivs) {
			chunk.putInt(y);
		}
		Bitmap bitmap = Bitmap.createBitmap(raw, 1, 1, w, h);
		return new NinePatchDrawable(context.getResources(), bitmap, chunk.array(), padding, fileName);
	}

	/** Where the black runs along one border line start and end, in pairs. */
	private static int[] markers(int[] line) {
		int[] edges = new int[line.length + 1];
		int n = 0;
		boolean inRun = false;
		for (int i = 0; i <= line.length; i++) {
			boolean black = i < line.length && line[i] == Color.BLACK;
			if (black != inRun) {
				edges[n++] = i;
				inRun = black;
			}
		}
		return Arrays.copyOf(edges, n);
	}

	/** A button background from the name's nine-patch and, while pressed, the name_pressed nine-patch. */
	public static StateListDrawable loadNinePatchStateButton(Context context, String fileName) {
		StateListDrawable states = new StateListDrawable();
		states.addState(new int[] { android.R.attr.state_pressed },
				loadNinePatchDrawableFromAsset(context, fileName + PRESSED_SUFFIX));
		states.addState(new int[0], loadNinePatchDrawableFromAsset(context, fileName));
		return states;
	}

	/** Hands the active network's proxy, if it has one, to the web views (through the process's HTTP proxy settings). */
	public static void enableWebViewProxy(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		ProxyInfo proxy = cm == null ? null : cm.getDefaultProxy();
		if (proxy != null && proxy.getHost() != null) {
			System.setProperty("http.proxyHost", proxy.getHost());
			System.setProperty("http.proxyPort", String.valueOf(proxy.getPort()));
		} else {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
	}
}
