/*
 * Shows one image full screen in a black dialog, built in the constructor and shown by
 * showZoomView. Picasso loads the url into an ImageView at twice the given size. A
 * ScaleGestureDetector keeps the view's scale between 1 and 4, and a short tap that is not part of
 * a pinch dismisses the dialog.
 */
package com.example.admin.my;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * 全屏查看一张图片：双指缩放，单击关闭
 */
public class ZoomImageView {
    private final Dialog dialog;
    /**
     * Current zoom, kept between 1 and 4; it carries over from one gesture to the next for the
     * life of this instance.
     */
    private float scale = 1f;

    public ZoomImageView(Context context, String url, int width, int height) {
        dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        final ImageView image = new ImageView(context);
        image.setBackgroundColor(Color.BLACK);
        FrameLayout frame = new FrameLayout(context);
        frame.setBackgroundColor(Color.BLACK);
        frame.addView(image, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        dialog.setContentView(frame);
        // 按原图框的像素大小的两倍取图，放大后仍清晰
        Picasso.with(context).load(url).resize(width * 2, height * 2).centerInside().into(image);
        final ScaleGestureDetector detector = new ScaleGestureDetector(context,
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector d) {
                        // Multiplies by the gesture's factor, then clamps. At 3.5, a factor of 1.5
                        // gives 5.25, which is held at 4; shrinking stops at 1.
                        scale = Math.max(1f, Math.min(4f, scale * d.getScaleFactor()));
                        image.setScaleX(scale);
                        image.setScaleY(scale);
                        return true;
                    }
                });
        image.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                detector.onTouchEvent(event);
                // Dismisses only when the finger lifts within 300 ms of going down with no pinch
                // in progress; a 500 ms press leaves the dialog open.
                if (event.getActionMasked() == MotionEvent.ACTION_UP && !detector.isInProgress()
                        && event.getEventTime() - event.getDownTime() < 300) {
                    dialog.dismiss();
                }
                // Returning true keeps the rest of each gesture's events coming to this view.
                return true;
            }
        });
    }

    public void showZoomView() {
        dialog.show();
    }
}
