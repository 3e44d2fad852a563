/*
 * Stand-in for the FlycoAnimation library: the view turns away around its vertical axis.
 */
package com.flyco.animation.FlipExit;

import android.animation.ObjectAnimator;
import android.view.View;

import com.flyco.animation.BaseAnimatorSet;

public class FlipHorizontalExit extends BaseAnimatorSet {
	@Override
	public void setAnimation(View view) {
		animatorSet.playTogether(ObjectAnimator.ofFloat(view, "rotationY", 0, -90),
				ObjectAnimator.ofFloat(view, "alpha", 1, 0));
	}
}
