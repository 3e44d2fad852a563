/*
 * A ViewPager that adds only the XML-inflation constructor, plus a nested listener interface for
 * page switches.
 */
package com.example.developer.home.viewFlow;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 横向翻页的视图
 */
public class ViewFlow extends ViewPager {

	/**
	 * 翻到某一页时的监听
	 */
	public interface ViewSwitchListener {
		void onSwitched(View view, int position);
	}

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
