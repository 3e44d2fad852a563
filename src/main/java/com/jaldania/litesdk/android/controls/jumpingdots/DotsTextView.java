/*
 * Animates a dot string by reposting one Runnable on the view's own message queue while mPlaying
 * is set.
 */
package com.jaldania.litesdk.android.controls.jumpingdots;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 跳动的省略号：start后每300毫秒多显示一个点
 */
public class DotsTextView extends TextView {
    private int mDots;
    private boolean mPlaying;
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            // Counts 0, 1, 2, 3, then 0 again, so the text goes "", ".", "..", "..." and starts
            // over.
            mDots = (mDots + 1) % 4;
            setText("...".substring(0, mDots));
            if (mPlaying) {
                postDelayed(this, 300);
            }
        }
    };

    public DotsTextView(Context context) {
        super(context);
    }

    public DotsTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
        // The guard keeps a second start from posting a second tick loop, which would double the
        // speed.
        if (!mPlaying) {
            mPlaying = true;
            post(mTick);
        }
    }

    public void stop() {
        mPlaying = false;
        // Removing the pending tick stops the animation at once. mDots is kept, so the next start
        // continues from there.
        removeCallbacks(mTick);
    }
}
