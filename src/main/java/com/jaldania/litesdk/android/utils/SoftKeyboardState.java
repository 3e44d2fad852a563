/*
 * Watches the global layouts of one root view and tells registered listeners when the soft
 * keyboard opens or closes. It judges this from how much shorter the root is than the tallest
 * height seen so far. Listeners hear only changes of state, never repeats of the same state.
 */
package com.jaldania.litesdk.android.utils;

import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * 软键盘弹出/收起的监听：窗口按键盘大小缩放时（adjustResize），根View比原来矮了一截即为弹出
 */
public class SoftKeyboardState implements ViewTreeObserver.OnGlobalLayoutListener {

	public interface SoftKeyboardStateListener {
		void onSoftKeyboardOpened(int keyboardHeightInPx);

		void onSoftKeyboardClosed();
	}

	private final View root;
	private final List<SoftKeyboardStateListener> listeners = new ArrayList<SoftKeyboardStateListener>();
	/**
	 * Tallest root height seen so far; it only grows, so it stands for the height without the
	 * keyboard.
	 */
	private int fullHeight;
	private boolean opened;

	public SoftKeyboardState(View root) {
		this.root = root;
		// Registered in the constructor and not removed anywhere here, so it keeps receiving every
		// layout pass of the tree.
		root.getViewTreeObserver().addOnGlobalLayoutListener(this);
	}

	public void addSoftKeyboardStateListener(SoftKeyboardStateListener listener) {
		listeners.add(listener);
	}

	@Override
	public void onGlobalLayout() {
		int height = root.getHeight();
		fullHeight = Math.max(fullHeight, height);
		// Example: at density 2 the threshold is 200 px; a root that was 1800 px and is now 1000
		// px gives keyboard = 800, which counts as open, and 800 is passed on.
		int keyboard = fullHeight - height;
		// 矮了100dp以上算键盘弹出
		boolean open = keyboard > 100 * root.getResources().getDisplayMetrics().density;
		// Only a change of state is reported, so repeated layouts with the keyboard up do not call
		// the listeners again.
		if (open != opened) {
			opened = open;
			for (SoftKeyboardStateListener listener : listeners) {
				if (open) {
					listener.onSoftKeyboardOpened(keyboard);
				} else {
					listener.onSoftKeyboardClosed();
				}
			}
		}
	}
}
