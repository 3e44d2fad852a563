/*
 * Stand-in for the FlycoAnimation library: the view turns in around its vertical axis.
 */
package com.flyco.animation.FlipEnter;

import android.animation.ObjectAnimator;
import android.view.View;

import com.flyco.animation.BaseAnimatorSet;

public class FlipHorizontalEnter extends BaseAnimatorSet {
	@Override
	public void setAnimation(View view) {
		animatorSet.playTogether(ObjectAnimator.ofFloat(view, "rotationY", 90, 0),
				ObjectAnimator.ofFloat(view, "alpha", 0.25f, 1));
	}
}
