/*
 * Loads images into views and from local content URIs. Remote URLs go through the shared Volley
 * image loader held by ImageCacheManager. Local images are decoded through MediaStore, scaled to
 * cover the requested size, cropped around the centre to exactly that size, and kept in the same
 * cache.
 */
package com.eldetix.qus.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.android.volley.toolbox.NetworkImageView;
import com.eldetix.qus.QusApplication;
import com.eldetix.qus.network.imagecache.ImageCacheManager;

import java.io.FileNotFoundException;
import java.io.IOException;

public class ImageUtils {
	
	public static void loadImage(NetworkImageView imageView, String url) {
		imageView.setImageUrl(url, ImageCacheManager.getInstance().getImageLoader());
	}
	
	public static void loadImage(NetworkImageView imageView, String url, int placeholder) {
		imageView.setImageUrl(url, ImageCacheManager.getInstance().getImageLoader());
		imageView.setDefaultImageResId(placeholder);
	}
	
	public static Bitmap loadLocalImage(int width, int height, String uri) {
		// The size is part of the key, so one URI at two sizes is cached as two bitmaps, for
		// example "uri#100#100" and "uri#50#50".
		String key = uri + "#" + width + "#" + height;
		Bitmap bitmap = ImageCacheManager.getInstance().getBitmap(key);
		if (bitmap == null) {
			bitmap = loadLocalResizedImage(width, height, uri);
			if (bitmap != null)
				ImageCacheManager.getInstance().putBitmap(key, bitmap);
		}
		return bitmap;
	}
	
	/**
	 * Returns null when the content cannot be opened or decoded, because both IO exceptions are
	 * swallowed.
	 */
	public static Bitmap loadLocalResizedImage(int width, int height, String uri) {
		Bitmap bitmap = null;
		try {
			Bitmap tempBmp = MediaStore.Images.Media.getBitmap(
					QusApplication.getInstance().getContentResolver(), Uri.parse(uri));
			if (tempBmp != null) {
				bitmap = scaleBitmap(width, height, tempBmp);
			}
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		}
		return bitmap;
	}
	
	/**
	 * Reads only the dimensions into outWidth and outHeight without allocating pixels. It then
	 * clears inJustDecodeBounds so the same options can drive a full decode.
	 */
	public static BitmapFactory.Options decodeBounds(String uri) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(uri, options);
		options.inJustDecodeBounds = false;
		return options;
	}
	
	public static boolean checkSize(boolean l, boolean r) {
		return l && r;
	}
	
	/**
	 * Recycles the input whenever a new bitmap is produced, so callers must not use the bitmap
	 * they passed in afterwards.
	 */
	public static Bitmap scaleBitmap(int width, int height, Bitmap bitmap) {
		int bitmapWidth = bitmap.getWidth();
		int bitmapHeight = bitmap.getHeight();
		int[] actualSize = getScaleSize(width, height, bitmapWidth, bitmapHeight);
		final Bitmap temp = Bitmap.createScaledBitmap(bitmap, actualSize[0], actualSize[1], true);
		if (temp != bitmap) {
			bitmap.recycle();
			bitmap = temp;
		}
		System.gc();
		// Crop the centre of the scaled bitmap to the requested size
		int x = (actualSize[0] - width) / 2;
		int y = (actualSize[1] - height) / 2;
		// Example: for a 100x100 request and a 400x200 source, the scaled size is 200x100, so x =
		// 50, y = 0 and the middle 100x100 is kept.
		final Bitmap temp2 = Bitmap.createBitmap(bitmap, x, y, width, height);
		if (temp2 != bitmap) {
			bitmap.recycle();
			bitmap = temp2;
		}
		return bitmap;
	}
	
	/**
	 * Matches the side with the smaller ratio exactly, and the other side ends up at least as
	 * large, so the result covers the target. For 400x200 into 100x100, the ratios are 4 and 2, so
	 * the height is fixed at 100 and the width becomes 200.
	 */
	public static int[] getScaleSize(int width, int height, int bitmapWidth, int bitmapHeight) {
		boolean orderByX = (bitmapWidth / (float)width) > (bitmapHeight / (float)height);
		float actualWidth;
		float actualHeight;
		if (orderByX) {
			actualHeight = height;
			actualWidth = (actualHeight / bitmapHeight) * bitmapWidth;
		} else {
			actualWidth = width;
			actualHeight = (actualWidth / bitmapWidth) * bitmapHeight;
		}

		return new int[] { Math.round(actualWidth), Math.round(actualHeight) };
	}
}
