/*
 * Holds one static, process-wide list of Bitmaps that any code can read and change.
 */
package com.jaldania.litesdk.android.photoutil.util;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * 发帖时已选的图片（最多九张）
 */
public class Bimp {
	public static List<Bitmap> tempSelectBitmap = new ArrayList<Bitmap>();
}
