package com.talvito.news.russia;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Static bitmap utility methods
 */
public final class BitmapUtils {

	/**
	 * Loads bitmap from the application's assets.
	 * 
	 * @param assets
	 *            The AssetManager for the current context.
	 * @param fileName
	 *            Path to the asset.
	 * @return The bitmap, or default icon, or null.
	 */
	public static Bitmap loadAssetBitmap(AssetManager assets, String fileName) {
		// Falls back to the bundled default icon when the asset is missing or cannot be decoded;
		// null only if that also fails.
		Bitmap bmp = BitmapUtils.loadAssetBitmapSafely(assets, fileName);
		if (bmp == null)
			bmp = BitmapUtils.loadAssetBitmapSafely(assets,
					"ic_site_default.png");
		return bmp;
	}

	/**
	 * Scales down the given bitmap to the given max width (and height would be
	 * scaled proportionally), if the given bitmap is larger than this max width.
	 */
	public static Bitmap scaleBitmap(Bitmap bmp, int maxWidth) {
		Bitmap scaledBmp = bmp;
		int srcWidth = bmp.getWidth();
		// Bitmaps no wider than maxWidth are returned as they are and never enlarged.
		if (srcWidth > maxWidth) {
			// Height keeps the aspect ratio and is computed in float so the ratio is not truncated
			// to zero: 400x300 with maxWidth 200 gives 0.5 * 300 = 150.
			int dstHeight = (int) ((float)maxWidth / srcWidth * bmp.getHeight());
			scaledBmp = Bitmap.createScaledBitmap(bmp, maxWidth, dstHeight, true);
		}
		return scaledBmp;
	}

	/**
	 * Launches a dialog box for text sharing.
	 */
	public static void shareText(Activity activity, String subject, String href) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		Resources res = activity.getResources();
		intent.putExtra(
				Intent.EXTRA_TEXT,
				subject
						+ ":\n"
						+ href
						+ "\n\n"
						+ res.getString(R.string.share_by,
								res.getString(R.string.app_name)));
		activity.startActivity(Intent.createChooser(intent,
				res.getString(R.string.share)));
	}

	/**
	 * Safely loads bitmaps from application assets.
	 */
	private static Bitmap loadAssetBitmapSafely(AssetManager assets,
			String fileName) {
		InputStream is = null;
		Bitmap bmp = null;
		// Any failure to open or decode gives null so the caller can fall back; the stream is
		// closed in every case.
		try {
			is = assets.open(fileName);
			if (is != null) {
				bmp = BitmapFactory.decodeStream(is);
			}
		} catch (Exception e) {
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
		return bmp;
	}
}
