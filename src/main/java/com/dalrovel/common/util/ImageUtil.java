package com.dalrovel.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.URL;

public class ImageUtil {

	/** Downloads and decodes the image at the URL; null on any error. Call it off the main thread. */
	public static Bitmap getHttpBitmap(String url) {
		try {
			InputStream in = new URL(url).openStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			LogUtils.e("ImageUtil", e.getMessage());
			return null;
		}
	}
}
