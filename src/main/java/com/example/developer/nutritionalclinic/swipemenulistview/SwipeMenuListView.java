/*
 * A plain ListView subclass that adds nothing beyond the two-argument constructor used when the
 * view is inflated from XML.
 */
package com.example.developer.nutritionalclinic.swipemenulistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 营养门诊记录的列表（删除用每行的删除图标）
 */
public class SwipeMenuListView extends ListView {

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
