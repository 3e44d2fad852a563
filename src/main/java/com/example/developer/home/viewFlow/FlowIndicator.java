package com.example.developer.home.viewFlow;

/**
 * The Interface FlowIndicator.
 */
public interface FlowIndicator extends ViewFlow.ViewSwitchListener {

	/**
	 * Sets the view flow.
	 *
	 * @param view the view
	 */
	public void setViewFlow(ViewFlow view);

	/**
	 * onScrolled will be call when the ViewFlow scrolled
	 * to notify the indicator to refresh view.
	 *
	 * @param h the h
	 * @param v the v
	 * @param oldh the oldh
	 * @param oldv the oldv
	 */
	public void onScrolled(int h, int v, int oldh, int oldv);
}
