/*
 * Shows the amount from the "money" extra and, on each button press, posts an order for that
 * amount to the server. When the reply parses, it fills a WeChat PayReq from the returned fields,
 * saves the order id in EnvManager for the later result check, sends the request to WeChat and
 * closes. A failed call or any other result shows a toast and leaves the screen open.
 */
package com.jaldania.yymz.wxapi;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldania.litesdk.android.Constrants.Hosts;
import com.jaldania.litesdk.android.Constrants.HttpMethod;
import com.jaldania.litesdk.android.Constrants.Results;
import com.jaldania.litesdk.android.R;
import com.jaldania.litesdk.android.cache.AbstractCachedDataGetter;
import com.jaldania.litesdk.android.cache.DataCache;
import com.jaldania.litesdk.android.utils.ActionBarUtil;
import com.jaldania.litesdk.android.utils.EnvManager;
import com.jaldania.litesdk.android.utils.JSONUtil;
import com.jaldania.litesdk.android.utils.RequestInfo;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.IOException;

import org.json.JSONException;

/**
 * 微信支付：按传入的金额（extra "money"）向服务器下单，再用服务器给的参数调起微信支付。
 * 支付结果由微信交给 WXPayEntryActivity，它按这里保存的订单号向服务器查询。
 */
public class PayActivity extends ActionBarActivity implements OnClickListener {
	/**
	 * The WeChat API handle; registerApp runs in onCreate, before any sendReq can happen.
	 */
	private IWXAPI api;
	private DataCache mCache;
	private String money;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		api.registerApp("YOUR_WECHAT_APP_ID");
		// Kept as text and sent unchanged; it is never parsed as a number here.
		money = getIntent().getStringExtra("money");
		((TextView) findViewById(R.id.pay_money)).setText("支付金额：" + money + "元");
		findViewById(R.id.pay_btn).setOnClickListener(this);
		// Created in onCreate, so onClick relies on onCreate having run.
		mCache = new DataCache(this);
		ActionBarUtil.setActionBar(getSupportActionBar(), getString(R.string.pay_title), true, this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The action bar's home arrow closes the screen like the back key.
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		/*下单*/
		mCache.viewData(new PayOrderGetter(), true);
	}

	/*向服务器下单，成功后调起微信支付*/
	private final class PayOrderGetter extends AbstractCachedDataGetter {

		@Override
		public void initHandler() {
			mHandler = new Handler(new Handler.Callback() {

				@Override
				public boolean handleMessage(Message msg) {
					// msg.what is a Results ordinal. OK leads to payment, Failed gets the
					// server-communication toast, and every other result gets the generic
					// order-failed toast.
					switch (Results.values()[msg.what]) {
					case OK:
						PayOrderVO order = JSONUtil.JSONToObj(msg.getData().getString("result"), PayOrderVO.class);
						// If the reply cannot be parsed, nothing is shown and the screen stays
						// open.
						if (order != null) {
							PayReq req = new PayReq();
							// The appId must be the same id the API was registered with in
							// onCreate.
							req.appId = "YOUR_WECHAT_APP_ID";
							req.partnerId = order.getPartnerId();
							req.prepayId = order.getPrepayId();
							req.nonceStr = order.getNonceStr();
							req.timeStamp = order.getTimeStamp();
							req.packageValue = order.getPackageValue();
							req.sign = order.getSign();
							// WXPayEntryActivity queries the server with this order id.
							EnvManager.getInstance(getApplicationContext()).setVerifyWXPay(order.getOrderId());
							// finish() follows the send, so this screen closes while WeChat takes
							// over; the order id must already be saved by then.
							api.sendReq(req);
							finish();
						}
						break;
					case Failed:
						Toast.makeText(getApplicationContext(), "服务器通讯失败", Toast.LENGTH_SHORT).show();
						break;
					default:
						Toast.makeText(getApplicationContext(), "下单失败，请稍后再试", Toast.LENGTH_SHORT).show();
						break;
					}
					return false;
				}
			});
		}

		@Override
		public RequestInfo getRequestInfo() {
			// Only Money is set, so the order body carries the amount and no other values.
			PayOrderVO order = new PayOrderVO();
			order.setMoney(money);
			RequestBody body = null;
			try {
				// The order object is written as a JSON string, and UTF-8 is declared in the
				// content type.
				body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
						JSONUtil.objectToJson(order).toString());
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			RequestInfo requestInfo = new RequestInfo();
			requestInfo.setRequestBody(body);
			requestInfo.setHosts(Hosts.API);
			// The path ends with the patient id from EnvManager, which ties the order to the
			// current user.
			requestInfo.setUri("api/WXPay/order/" + EnvManager.getInstance(getApplicationContext()).getPatientId());
			requestInfo.setHttpmethod(HttpMethod.POST);
			// The filled request passes through mCache.setHeader, and whatever that returns is
			// what gets sent.
			return mCache.setHeader(requestInfo);
		}
	}
}
