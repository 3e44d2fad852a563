/*
 * Adds pull-up loading to SwipeRefreshLayout's pull-down refresh for a ListView child. Touches and
 * scrolls are watched, and when the last row is visible after an upward drag of at least the touch
 * slop, setLoading(true) shows a footer with animated dots and OnLoadListener is called. The
 * listener's side must call setLoading(false) once its data is in; until then no further load
 * starts. setListViewAdapter must run first, because it finds the ListView that the other methods
 * use.
 */
package com.jaldania.litesdk.android.controls;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.jaldania.litesdk.android.R;
import com.jaldania.litesdk.android.controls.jumpingdots.DotsTextView;

/**
 * 可以下拉刷新和上拉加载更多的Listview（第一个子View须为ListView）
 */
public class TwoWayRefreshLayout extends SwipeRefreshLayout implements AbsListView.OnScrollListener {

    /**
     * Loading footer. It is inflated once without a parent and attached to the ListView only while
     * loading.
     */
    private View mListViewFooter;
    private ListView mListView;
    private BaseAdapter mListViewAdapter;
    // 是否正在加载数据
    private boolean isLoading = false;
    /**
     * Smallest upward drag, in pixels, that counts as a pull-up; the value comes from the
     * platform.
     */
    private int mTouchSlop;
    // 手指按下和当前的Y坐标
    private int mYDown;
    /**
     * Zero means there has been no move since the last reset; canLoad needs a value above zero.
     */
    private int mLastY;
    private OnLoadListener mOnLoadListener;

    public TwoWayRefreshLayout(Context context) {
        this(context, null);
    }

    public TwoWayRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mListViewFooter = LayoutInflater.from(context).inflate(R.layout.layout_refresh_footer, null, false);
    }

    /**
     * 给ListView设置数据填充适配器
     */
    public void setListViewAdapter(BaseAdapter adapter) {
        mListViewAdapter = adapter;
        // 子View里的ListView（SwipeRefreshLayout自己先加了下拉圆圈）
        for (int i = 0; mListView == null && i < getChildCount(); i++) {
            if (getChildAt(i) instanceof ListView) {
                mListView = (ListView) getChildAt(i);
                mListView.setOnScrollListener(this);
            }
        }
        if (mListView != null) {
            // 先加页脚再设适配器，以便之后可以显示加载中的页脚
            mListView.addFooterView(mListViewFooter);
            mListView.setAdapter(mListViewAdapter);
            // Removing the footer right away hides it, while the adapter set with it stays in
            // place, so setLoading can attach the footer later.
            mListView.removeFooterView(mListViewFooter);
        }
    }

    /**
     * 设置列表项监听器，须在setListViewAdapter之后调用
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        // Throws when setListViewAdapter was never called or found no ListView.
        if (mListView == null) {
            throw new RuntimeException("adapter must be set before this method was called.");
        }
        mListView.setOnItemClickListener(itemClickListener);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Positions are recorded here rather than in onTouchEvent, so they are seen even when the
        // ListView consumes the touch. The event is always passed on unchanged.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mYDown = (int) ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                mLastY = (int) ev.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                // Lifting the finger is one of two triggers; onScroll is the other.
                if (canLoad()) {
                    loadData();
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 到了最底部、不在加载中并且手指上拉时可以加载更多
     */
    private boolean canLoad() {
        // Example: with 20 items and position 19 last visible, mYDown 800, mLastY 760 and a slop
        // of 16, the drag is 800 - 760 = 40 >= 16, so loading starts. A downward drag makes the
        // difference negative and never loads.
        return mListView != null && mListView.getAdapter() != null
                && mListView.getLastVisiblePosition() == mListView.getAdapter().getCount() - 1
                && !isLoading && mLastY > 0 && mYDown - mLastY >= mTouchSlop;
    }

    private void loadData() {
        // Without a listener nothing happens, and isLoading stays false.
        if (mOnLoadListener != null) {
            setLoading(true);
            mOnLoadListener.onLoad();
        }
    }

    /**
     * 设置是否正在加载
     */
    public void setLoading(boolean loading) {
        // Requires that setListViewAdapter has found a ListView, because the footer is attached to
        // it here.
        isLoading = loading;
        DotsTextView dots = (DotsTextView) mListViewFooter.findViewById(R.id.pull_to_refresh_loadmore_dots);
        if (isLoading) {
            mListView.addFooterView(mListViewFooter);
            dots.start();
        } else {
            dots.stop();
            mListView.removeFooterView(mListViewFooter);
            // Resetting both Y values means a new drag is needed before the next load, even if the
            // list still sits at the bottom.
            mYDown = 0;
            mLastY = 0;
        }
    }

    public void setOnLoadListener(OnLoadListener loadListener) {
        this.mOnLoadListener = loadListener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Lets a fling that reaches the bottom after an upward drag start loading without a new
        // touch.
        if (canLoad()) {
            loadData();
        }
    }

    /**
     * listview加载更多接口
     */
    public interface OnLoadListener {
        void onLoad();
    }
}
