/*
 * Receives WeChat's callbacks after a share started by this app and records the outcome. The SDK
 * routes each incoming intent, whether from creation or from a reused instance, to onResp. A
 * successful share is classified by the share count stored in EnvManager: 1 marks the app itself
 * as shared, and 2 reports a stored article to the server. Any failure or cancellation clears the
 * share flag, and the activity finishes on every response.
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
import com.jaldania.litesdk.android.utils.RequestInfo;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{
	
	private IWXAPI api;
	private String newsId;
	private Integer newsType;
	private DataCache mCache;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
				
			// The false argument turns off the SDK's signature check for this instance.
			api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
			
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
	
	
	private void goToGetMsg() {
		
	}


	@Override
	public void onReq(BaseReq req) {
		switch (req.getType()) {
		default:
			break;
		}
	}

	@Override
	public void onResp(BaseResp resp) {
		if(resp.getType() == 1){
			
		}
		
		String result;
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			/*分享app或文章成功后的操作*/
			if (EnvManager.getInstance(getApplicationContext()).getShareCnt() == 1) {
			    EnvManager.getInstance(getApplicationContext()).setShareFlg(true);
			    
			    Log.v("wyf","分享app");
			}else if (EnvManager.getInstance(getApplicationContext()).getShareCnt() == 2) {
				/*读取本地存储的Id和type并提交*/
				newsId = EnvManager.getInstance(getApplicationContext()).getNewsId();
				newsType = EnvManager.getInstance(getApplicationContext()).getNewsType();
				// The request is started just before finish(), so it is bound through the
				// application context, which outlives this activity. Its handler uses only the
				// application context.
				mCache = new DataCache(getApplicationContext());
				mCache.viewData(new ShareArticleGetter(), true);
			}
			result = "发送成功";
			Log.v("rusult",result);
			finish();
			break;
		// Cancellation, denial and every other error code clear the share flag and close the
		// screen.
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			EnvManager.getInstance(getApplicationContext()).setShareFlg(false);
			result = "发送取消";
			Log.v("rusult",result);
			finish();
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			EnvManager.getInstance(getApplicationContext()).setShareFlg(false);
			result = "发送被拒绝";
			Log.v("rusult",result);
			finish();
			break;
		default:
			EnvManager.getInstance(getApplicationContext()).setShareFlg(false);
			result = "发送返回";
			Log.v("rusult",result);
			finish();
			break;
		}

	}
	
	/*分享文章*/
	private final class ShareArticleGetter extends AbstractCachedDataGetter{

		@Override
		public void initHandler() {
			mHandler = new Handler(new Handler.Callback() {
				
				@Override
				public boolean handleMessage(Message msg) {
					// A successful report is only logged; a failure shows a toast.
					switch (Results.values()[msg.what]) {
					case OK:
						Log.v("wyf","分享文章"+newsId+String.valueOf(newsType));
						break;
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
			RequestInfo requestInfo = new RequestInfo();
			requestInfo.setHosts(Hosts.API);
			// E.g. a stored id of 15 and type of 2 give api/sharenews/15/2.
			requestInfo.setUri("api/sharenews/"+newsId+"/"+String.valueOf(newsType));
			requestInfo.setHttpmethod(HttpMethod.GET);
			return mCache.setHeader(requestInfo);
		}
		
	}
}
