/*
 * A ListView that measures every row at full height, so an enclosing scroll container does the
 * scrolling.
 */
package com.example.developer.nutritionalclinic;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 放在ScrollView里的ListView：展开显示全部行，不自己滚动
 */
public class ScrollListView extends ListView {

    public ScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Same measuring as ScrollGridView: a huge AT_MOST height, shifted right by 2 so it does
        // not overlap the mode bits.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
