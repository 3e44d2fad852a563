package com.example.admin.land;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldania.litesdk.android.controls.TwoWayRefreshLayout;


import java.lang.reflect.Field;
import java.lang.reflect.Method;

import yymz.host.Host;

/** Test helpers of the forum: views found by their text, a pull to refresh, a load-more. */
final class ForumTestSupport {
	private ForumTestSupport() {
	}

	/** The visible TextView (button, menu item) under root whose text is exactly text, or null. */
	static TextView find(View root, String text) {
		if (root.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return (TextView) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				TextView found = find(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Waits until a visible text under root contains part. */
	static boolean await(final View root, final String part) {
		return Host.runUntil(() -> {
			for (String text : Host.visibleTexts(root)) {
				if (text.contains(part)) {
					return true;
				}
			}
			return false;
		});
	}

	/**
	 * A pull-to-refresh on the layout. The control reports a pull when its spinner's animation ends,
	 * which needs drawn frames that Robolectric does not make, so its listener is called as it would be.
	 */
	static void pull(SwipeRefreshLayout layout) throws Exception {
		Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
		listener.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
		Host.run(1200);
	}

	/** A load-more on the two-way list, as its upward swipe at the list's end starts it. */
	static void loadMore(View layout) throws Exception {
		Method loadData = TwoWayRefreshLayout.class.getDeclaredMethod("loadData");
		loadData.setAccessible(true);
		loadData.invoke(layout);
	}
}
