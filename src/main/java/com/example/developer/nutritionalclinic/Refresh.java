/*
 * Wraps a SwipeMenuListView in a SwipeRefreshLayout, so that a pull down refreshes and a pull up
 * at the end of the list asks for more. It watches touches in dispatchTouchEvent and in the scroll
 * callback. When the last row is visible, no load is running and the finger has moved up by at
 * least the touch slop, it switches loading on, shows a footer with animated dots and calls the
 * OnLoadListener. The owner must call setLoading(false) when the data arrives; that hides the
 * footer and clears the recorded touch.
 */
package com.example.developer.nutritionalclinic;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.example.developer.nutritionalclinic.adapter.RecordAdapter;
import com.example.developer.nutritionalclinic.swipemenulistview.SwipeMenuListView;
import com.jaldania.litesdk.android.controls.jumpingdots.DotsTextView;

/**
 * 可以下拉刷新和上拉加载更多的Listview
 */

public class Refresh extends SwipeRefreshLayout implements AbsListView.OnScrollListener {

    private Context mContext;
    // 当前滑动的XY轴坐标
    private int mLastY;
    private int mLastX;

    private View mListViewFooter;
    // 当前正在显示的ListView, 一定要确保异步加载listView数据之后再进行对ListView的操作,否则有可能因为listview为null而抛NullPointExceptions
    private SwipeMenuListView mListView;
    // 数据填充适配器，一定要确保异步加载listView数据之后再进行对adapter的操作，否则有可能因为adapter为null而抛NullPointExceptions
    private RecordAdapter mListViewAdapter = null;
    // 是否正在加载数据
    private boolean isLoading = false;
    private int mTouchSlop;
    // 正在滑动时手指按下的Y坐标，初始值为0
    private int mYDown;
    // 正在滑动时手指按下的X坐标，初始值为0
    private int mDownX;
    // 加载更多监听器
    private OnLoadListener mOnLoadListener;
    private RelativeLayout mEmptyView;

    public Refresh(Context context) {
        this(context, null);
    }

    public Refresh(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The touch slop is the platform's minimum distance for a move to count as a drag;
        // isPullUp compares against it.
        this.mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mListViewFooter = LayoutInflater.from(context).inflate(R.layout.layout_refresh_footer, null, false);
    }

    /**
     * 获取当前显示的ListView
     */
    private void getListView() {
        int childs = getChildCount();
        if (childs > 0) {
            // Only the last child is examined: SwipeRefreshLayout adds its own spinner view first,
            // so the list from the layout comes after it. A ListView that is not a
            // SwipeMenuListView makes the cast throw ClassCastException.
            View childView = getChildAt(childs - 1);
            if (childView instanceof ListView) {
                mListView = (SwipeMenuListView) childView;
                // 绑定ListView滚动监听器
                mListView.setOnScrollListener(this);
                if (mListViewAdapter != null) {
                    // Adding the footer before setAdapter makes the list wrap the adapter so that
                    // footers can be added later in setLoading; removing it right away keeps it
                    // hidden until a load starts.
                    mListView.addFooterView(mListViewFooter);
                    // 给ListView设置数据填充适配器
                    mListView.setAdapter(mListViewAdapter);
                    mListView.removeFooterView(mListViewFooter);
                }
            }
        }
    }

    /**
     * 给ListView设置数据填充适配器
     */
    public void setListViewAdapter(RecordAdapter adapter) {
        mListViewAdapter = adapter;
        // 获取当前显示的ListView; every call sets the adapter given here on it.
        getListView();
    }

    /**
     * 设置列表项监听器
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        // The list is found only by setListViewAdapter, so that must have run first.
        if (mListView == null) {
            Log.e("TwoWayRefreshLayout", "Error: adapter must be set before this method was called.");
            throw new RuntimeException("adapter must be set before this method was called.");
        }
        mListView.setOnItemClickListener(itemClickListener);

    }

    @Override
    public void setOnRefreshListener(OnRefreshListener listener) {
        super.setOnRefreshListener(listener);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action) {
            // 手指按下
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates; only the Y pair is used by isPullUp.
                mYDown = (int) ev.getRawY();
                mDownX = (int) ev.getRawX();
                break;
            // 手指滑动
            case MotionEvent.ACTION_MOVE:
                mLastY = (int) ev.getRawY();
                mLastX = (int) ev.getRawX();
                break;
            // 手指抬起
            case MotionEvent.ACTION_UP:
                // Lifting the finger is one trigger and onScroll is the other; the isLoading test
                // in canLoad keeps the two from starting a second load.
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
     * 是否可以加载更多
     */
    private boolean canLoad() {
        return isBottom() && !isLoading && isPullUp();
    }

    /**
     * 判断是否到了最底部
     */
    private boolean isBottom() {
        if (mListView != null && mListView.getAdapter() != null) {
            // 最后一个可见项是适配器中的最后一项时即到达底部
            return mListView.getLastVisiblePosition() == (mListView.getAdapter().getCount() - 1);
        }
        return false;

    }

    /**
     * 手指是否上拉
     */
    private boolean isPullUp() {
        // Example: a finger down at y 800 and a last move at 760 with a slop of 24 gives 40, which
        // counts as a pull up; an mLastY of 0 means no move since the last reset.
        return ((mLastY > 0) && ((mYDown - mLastY) >= mTouchSlop));
    }

    /**
     * 加载数据
     */
    private void loadData() {
        if (mOnLoadListener != null) {
            // 设置当前为正在加载数据的状态
            setLoading(true);
            mOnLoadListener.onLoad();
        }
    }

    /**
     * 设置当前状态
     *
     * @param loading 是否正在加载
     */
    public void setLoading(boolean loading) {
        isLoading = loading;
        DotsTextView dots = (DotsTextView) mListViewFooter.findViewById(R.id.pull_to_refresh_loadmore_dots);
        if (isLoading) {
            // The footer becomes the last row of the list while the page loads.
            mListView.addFooterView(mListViewFooter);
            dots.start();
        } else {
            dots.stop();
            mListView.removeFooterView(mListViewFooter);
            // Zeroing the coordinates makes isPullUp false until a new gesture records a move, so
            // a finished load does not start the next one on its own.
            mYDown = 0;
            mLastY = 0;
        }
    }

    /**
     * 设置加载更多监听器
     *
     * @param loadListener 加载更多监听器
     */
    public void setOnLoadListener(OnLoadListener loadListener) {
        this.mOnLoadListener = loadListener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // nothing
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        // Scrolling to the end can also start a load, using the coordinates of the gesture that is
        // still under way.
        if (canLoad()) {
            loadData();
        }
    }

    /**
     * listview加载更多接口
     */
    public interface OnLoadListener {
        /**
         * 加载更多数据
         */
        void onLoad();
    }
    public void setOnItemLongClickListener(
            AdapterView.OnItemLongClickListener onItemLongClickListener) {
        // Like setOnItemClickListener, this needs the list found by setListViewAdapter.
        mListView.setOnItemLongClickListener(onItemLongClickListener);
    }
}
