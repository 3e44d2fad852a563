/*
 * Shows whether payment succeeded, based only on the boolean "success" extra. Success shows green
 * text, anything else red text, and a home arrow closes the screen.
 */
package com.jaldania.yymz.wxapi;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.widget.TextView;

import com.jaldania.litesdk.android.R;
import com.jaldania.litesdk.android.utils.ActionBarUtil;

/**
 * 支付结果：extra "success" 为 true 时显示支付成功，否则显示未支付
 */
public class PayResultActivity extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_result);
		TextView result = (TextView) findViewById(R.id.pay_result);
		// A missing extra defaults to false, so opening this screen without it shows the unpaid
		// message.
		if (getIntent().getBooleanExtra("success", false)) {
			result.setText("支付成功，您已成为VIP会员");
			result.setTextColor(getResources().getColor(R.color.wechat_green));
		} else {
			result.setText("未支付成功");
			result.setTextColor(getResources().getColor(R.color.holo_red_light));
		}
		ActionBarUtil.setActionBar(getSupportActionBar(), getString(R.string.pay_title), true, this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home arrow finishes the activity; the call still goes on to super afterwards.
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}
}
