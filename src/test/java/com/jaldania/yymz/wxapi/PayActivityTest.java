/*
 * Robolectric tests cover the WeChat payment flow against the in-process server and the
 * WXAPIFactory that records sent requests. PayActivity orders at the given amount, sends a PayReq,
 * stores the order id in EnvManager and finishes. WXPayEntryActivity then opens PayResultActivity,
 * whose text depends on whether the server has the order marked paid. An amount the server refuses
 * creates no order, sends nothing and shows a toast.
 */
package com.jaldania.yymz.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.jaldania.litesdk.android.R;
import com.jaldania.litesdk.android.utils.EnvManager;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import yymz.host.Host;
import yymz.host.TestUser;
import yymz.server.AccountApi;
import yymz.server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class PayActivityTest {
	ApiServer server;
	Application app;
	AccountApi.User user;

	@Before
	public void setUp() throws Exception {
		Host.resetEnvManager();
		server = Host.server();
		app = RuntimeEnvironment.getApplication();
		Host.registerHttpService(app);
		// A logged-in user is needed to place an order, and SENT is cleared so each test sees only
		// its own requests.
		user = TestUser.login(server, app);
		WXAPIFactory.SENT.clear();
	}

	/**
	 * Opens the pay screen with the amount as the money extra and taps pay.
	 */
	private PayActivity payScreen(String money) {
		PayActivity activity = Robolectric.buildActivity(PayActivity.class,
				new Intent(app, PayActivity.class).putExtra("money", money)).setup().get();
		activity.findViewById(R.id.pay_btn).performClick();
		return activity;
	}

	/** WeChat answers the payment; the result screen the entry activity opens says what it shows. */
	private String payResult() {
		// WeChat's answer is delivered as a response type and ERR_OK through WXAPIFactory's
		// extras.
		Intent intent = new Intent(app, WXPayEntryActivity.class).putExtra(WXAPIFactory.EXTRA_TYPE, 5)
				.putExtra(WXAPIFactory.EXTRA_ERRCODE, BaseResp.ErrCode.ERR_OK);
		final ShadowActivity entry = Shadows.shadowOf(Robolectric.buildActivity(WXPayEntryActivity.class, intent).setup().get());
		// Waits for the entry screen to start another, then runs 300 ms more to check it starts
		// only that one.
		assertTrue(Host.runUntil(() -> entry.peekNextStartedActivity() != null));
		Intent next = entry.getNextStartedActivity();
		Host.run(300);
		assertNull(entry.getNextStartedActivity());
		assertEquals(PayResultActivity.class.getName(), next.getComponent().getClassName());
		// The result screen is built from the started intent to read the text it shows.
		PayResultActivity result = Robolectric.buildActivity(PayResultActivity.class, next).setup().get();
		return ((TextView) result.findViewById(R.id.pay_result)).getText().toString();
	}

	@Test
	public void paymentShowsNotPaidUntilTheOrderIsMarkedPaid() {
		PayActivity activity = payScreen("30.0");
		assertEquals("支付金额：30.0元", ((TextView) activity.findViewById(R.id.pay_money)).getText().toString());
		// The request is sent asynchronously, so the test waits for it before checking its prepay
		// id and signature.
		assertTrue(Host.runUntil(() -> !WXAPIFactory.SENT.isEmpty()));
		PayReq req = (PayReq) WXAPIFactory.SENT.get(0);
		assertEquals("YOUR_WECHAT_APP_ID", req.appId);
		assertNotNull(req.prepayId);
		assertNotNull(req.sign);
		assertTrue(activity.isFinishing());
		// The stored order id is what the server's order for this user is keyed by.
		String orderId = EnvManager.getInstance(app).getVerifyWXPay();
		assertEquals(user.id, server.wechat.order(orderId).userId);

		// Even with ERR_OK from WeChat, the result reads not paid while the server's order is
		// unpaid.
		assertEquals("未支付成功", payResult());
		assertFalse(user.paid);

		server.wechat.markPaid(orderId);
		assertEquals("支付成功，您已成为VIP会员", payResult());
		assertTrue(user.paid);
	}

	@Test
	public void anAmountOtherThanThePriceCreatesNoOrder() {
		// The server refuses this amount, so the only trace is the toast, with no request sent and
		// no order id stored.
		payScreen("0.01");
		assertTrue(Host.runUntil(() -> "下单失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(WXAPIFactory.SENT.isEmpty());
		assertNull(EnvManager.getInstance(app).getVerifyWXPay());
	}
}
