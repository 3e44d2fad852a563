/*
 * A grid that extends ScrollGridView and adds only the two-argument constructor that XML layout
 * inflation calls.
 */
package com.example.admin.land;

import android.content.Context;
import android.util.AttributeSet;

import com.example.developer.nutritionalclinic.ScrollGridView;

/**
 * 列表行里的图片格子，展开显示全部图片
 */
public class BaseGridview extends ScrollGridView {

	public BaseGridview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
