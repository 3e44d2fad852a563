/*
 * The same loading dialog as CustomProgressDialog1 under this package; it passes every argument
 * straight through and adds nothing.
 */
package com.example.admin.my;

import android.content.Context;

import com.example.admin.land.CustomProgressDialog1;

/**
 * 加载对话框：逐帧动画加提示文字（与家园的 CustomProgressDialog1 相同）
 */
public class CustomProgressDialog extends CustomProgressDialog1 {

    public CustomProgressDialog(Context context, String msg, int animRes) {
        super(context, msg, animRes);
    }
}
