/*
 * Receives WeChat's callback after a payment and asks the server for the trade's state before
 * telling the user. Each response, whether from creation or from a reused instance, starts
 * InquireWXPayGetter. Its handler opens PayResultActivity with a success flag and then closes this
 * screen. The trade key sent to the server is read from EnvManager's getVerifyWXPay when the
 * request is built, so it has to be stored before the payment begins.
 */
package com.jaldania.yymz.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.jaldania.litesdk.android.Constrants.Hosts;
import com.jaldania.litesdk.android.Constrants.HttpMethod;
import com.jaldania.litesdk.android.Constrants.Results;
import com.jaldania.litesdk.android.cache.AbstractCachedDataGetter;
import com.jaldania.litesdk.android.cache.DataCache;
import com.jaldania.litesdk.android.utils.EnvManager;
import com.jaldania.litesdk.android.utils.JSONUtil;
import com.jaldania.litesdk.android.utils.RequestInfo;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.IOException;

import org.json.JSONException;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
	
	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
	
    private IWXAPI api;
    private DataCache mCache;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        // handleIntent passes the callback carried by the launching intent to onResp.
        api.handleIntent(getIntent(), this);
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so that getIntent reflects the latest callback when the
		// activity is reused.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
        /*微信支付后判断是否支付成功*/
	    mCache = new DataCache(this);
        // resp.errCode is not read. The outcome comes only from the server query, which runs for
        // every response, from the network only: a cached answer may be stale.
        mCache.viewData(new InquireWXPayGetter(), true);
    
    }
    
    /*微信支付后判断是否支付成功*/
    
	private final class InquireWXPayGetter extends AbstractCachedDataGetter{

		@Override
		public void initHandler() {
			mHandler = new Handler(new Handler.Callback() {
				
				@Override
				public boolean handleMessage(Message msg) {
					switch (Results.values()[msg.what]) {
					case OK:
						String data = msg.getData().getString("result");
					    Log.v("wyf",String.valueOf(data));
						// Only a non-null body goes further; without one the activity stays open
						// and shows nothing.
						if (data!=null) {
							Intent intent = new Intent(WXPayEntryActivity.this, PayResultActivity.class);
							PayResultVO resultVO = JSONUtil.JSONToObj(data, PayResultVO.class);
							// Only the exact string "SUCCESS" counts as paid; any other state
							// opens the result screen with success set to false.
							if (resultVO.getWXtradeState().equals("SUCCESS")) {
								intent.putExtra("success", true);
							}else{
								intent.putExtra("success", false);
							}
			                startActivity(intent);
			                // Finishing here means Back from the result screen does not return to
			                // this one.
			                finish();
						}
						break;
					// On failure the screen stays open and no result screen is started.
					case Failed:
						Toast.makeText(getApplicationContext(), "服务器通讯失败", Toast.LENGTH_SHORT).show();
						break;
					default:
						break;
					}
					return false;
				}
			});
		}

		@Override
		public RequestInfo getRequestInfo() {
			MediaType JSON = MediaType.parse("application/json; charset=utf-8");
	    	PayResultVO result = new PayResultVO();
	    	// The body carries the same stored value as the path, wrapped as the trade-state field
	    	// of a PayResultVO.
	    	result.setWXtradeState(EnvManager.getInstance(getApplicationContext()).getVerifyWXPay());

	    	RequestBody body = null;
			try {
				body = RequestBody.create(JSON, JSONUtil.objectToJson(result).toString());
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			RequestInfo requestInfo = new RequestInfo();
			requestInfo.setRequestBody(body);
			requestInfo.setHosts(Hosts.API);
			// E.g. a stored value of abc123 gives api/WXPay/WXSearchResult/abc123.
			requestInfo.setUri("api/WXPay/WXSearchResult/"+EnvManager.getInstance(getApplicationContext()).getVerifyWXPay());
			requestInfo.setHttpmethod(HttpMethod.GET);
			return mCache.setHeader(requestInfo);
		}
		
	}
}
