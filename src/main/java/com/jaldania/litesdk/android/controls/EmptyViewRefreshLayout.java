/*
 * Adds only an accessor for the layout's first child to SwipeRefreshLayout's pull-to-refresh.
 */
package com.jaldania.litesdk.android.controls;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;

/**
 * 列表为空时显示的可下拉刷新的空白页，空白内容为第一个子View
 */
public class EmptyViewRefreshLayout extends SwipeRefreshLayout {

    public EmptyViewRefreshLayout(Context context) {
        super(context);
    }

    public EmptyViewRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 空白内容
     */
    public View getEmptyView() {
        // Returns null when the layout has no children.
        return getChildCount() > 0 ? getChildAt(0) : null;
    }
}
