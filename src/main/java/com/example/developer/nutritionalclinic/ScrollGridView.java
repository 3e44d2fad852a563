/*
 * A GridView that measures all of its rows at full height instead of a scrollable window, for use
 * inside another scrolling container.
 */
package com.example.developer.nutritionalclinic;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 放在列表或ScrollView里的GridView：展开显示全部格子，不自己滚动
 */
public class ScrollGridView extends GridView {

    public ScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with a very large size lets the grid report its whole content height; the shift
        // by 2 keeps the size clear of the two top bits that hold the MeasureSpec mode.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
