/*
 * Stand-in for the FlycoDialog library (not served by any registry): the button listener.
 */
package com.flyco.dialog.listener;

public interface OnBtnClickL {
	void onBtnClick();
}
