/*
 * Turns a bitmap into JPEG bytes small enough for a WeChat share thumbnail.
 */
package com.jaldania.yymz.wxapi;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * 微信分享用的工具
 */
public class Util {
	/** 微信缩略图的边长上限（像素），这样压缩后远小于微信限制的32KB */
	private static final int THUMB_SIZE = 150;

	/**
	 * 把图片缩到边长不超过150像素后压成JPEG，needRecycle为true时回收原图
	 */
	public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
		// scale never exceeds 1, so small images are not enlarged. Example: 600x400 gives 150/600
		// = 0.25 and a 150x100 thumbnail, while 100x80 keeps scale 1.
		float scale = Math.min(1f, (float) THUMB_SIZE / Math.max(bmp.getWidth(), bmp.getHeight()));
		// Math.max(1, ...) keeps each side at least 1 px: 3000x5 scales by 0.05, so its height
		// rounds to 0 and becomes 1.
		Bitmap thumb = Bitmap.createScaledBitmap(bmp, Math.max(1, Math.round(bmp.getWidth() * scale)),
				Math.max(1, Math.round(bmp.getHeight() * scale)), true);
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		thumb.compress(Bitmap.CompressFormat.JPEG, 85, output);
		// When no scaling was needed, createScaledBitmap can return the input itself, which must
		// not be recycled here; needRecycle alone decides that.
		if (thumb != bmp) {
			thumb.recycle();
		}
		if (needRecycle) {
			bmp.recycle();
		}
		return output.toByteArray();
	}
}
