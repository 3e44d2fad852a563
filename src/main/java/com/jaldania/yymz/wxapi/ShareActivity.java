/*
 * A screen that offers a WeChat share of the app and a route to payment. On creation it asks the
 * server whether sharing earns a free trial. That answer either shows the trial text or hides the
 * share controls, and it replaces the amount handed to the payment screen. Tapping share opens a
 * bottom popup and, at the same moment, fetches the title, summary and link to share. The chosen
 * target (chat or Moments) is sent once that content has arrived, the screen then closes, and
 * WeChat reports the result to WXEntryActivity.
 */
package com.jaldania.yymz.wxapi;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;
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
import com.jaldania.litesdk.android.utils.dialog.DialogUtil;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class ShareActivity extends ActionBarActivity implements OnClickListener{
	private Button shareBtn;
	private Button buyVipBtn;
	private IWXAPI api;
	private String shareTitle;
	private String shareContent;
	private String shareUrl;
	private int sharePayFlg;
	/**
	 * WeChat scene for the next share: 0 for a chat with one friend and 1 for Moments, matching
	 * the SDK's session and timeline values; a popup button sets it just before shareMessage reads
	 * it.
	 */
	private int shareType;
	/**
	 * True while a tap is waiting for the share content; ShareContentGetter clears it and sends
	 * the share when the content arrives, and it stays set if that request fails.
	 */
	private boolean sharePending;
	private DataCache mCache;
	private TextView shareTv;
	/**
	 * Amount forwarded to PayActivity: it starts as the launching intent's extra and is replaced
	 * by the server's value once CheckIsShare answers.
	 */
	private String money;
	private TextView weAreTv;
	private TextView professionalTv;
	private TextView themostTv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		// 通过WXAPIFactory工厂，获取IWXAPI的实例
	    api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
	    // Registers the app id with WeChat before any request is sent from this screen.
	    api.registerApp("YOUR_WECHAT_APP_ID");
	    
	    money = getIntent().getStringExtra("money");
	    
	    // initView must run first: initData attaches listeners to the buttons it looks up, and
	    // both the font setup and CheckIsShare's handler use its text views.
	    initView();
	    initData();
	    
	    // The cache must exist before any getter runs, since every getRequestInfo in this class
	    // calls mCache.setHeader.
	    mCache = new DataCache(this);
	    /*判断是否分享*/
	    mCache.viewData(new CheckIsShare());
        /*设置字体样式*/
	    Typeface typeFace = Typeface.createFromAsset(getAssets(), "font/xingkai.ttf");
	    weAreTv.setTypeface(typeFace);
	    professionalTv.setTypeface(typeFace);
	    themostTv.setTypeface(typeFace);
	    
		/* 设置ActionBar */
		ActionBarUtil.setActionBar(getSupportActionBar(), "", true, this);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The Up arrow closes the screen.
		if (item.getItemId() == android.R.id.home) {
            finish();
		}
		return super.onOptionsItemSelected(item);
	}
	
	public void initView(){
		shareBtn= (Button) findViewById(R.id.share_btn);
		buyVipBtn = (Button) findViewById(R.id.buy_vip);
		
		weAreTv = (TextView) findViewById(R.id.weare);
		professionalTv = (TextView) findViewById(R.id.professional);
		themostTv = (TextView) findViewById(R.id.themost);
		shareTv = (TextView) findViewById(R.id.share_tv);
	}
	
	public void initData(){
		shareBtn.setOnClickListener(this);
		buyVipBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId()==R.id.share_btn) {
			showPopwindow();
		}else if (v.getId()==R.id.buy_vip) {
			Log.v("success","点击跳转");
			Intent intent = new Intent(ShareActivity.this, PayActivity.class);
			// Forwards the amount unless it is the empty string; this screen closes once
			// PayActivity is started.
			if (!"".equals(money)) {
				intent.putExtra("money",money);
			}
			startActivity(intent);
			finish();
		}
	}

	// 弹出popWindow
	private void showPopwindow() {
	    /*获取分享的内容，赋值给分享文字的内容*/
        mCache.viewData(new ShareContentGetter());
	    
		// The content request above runs each time the popup opens. Until its first answer arrives
		// shareUrl stays null; after that, a tap that comes before the newer answer uses the
		// previous content.
		LayoutInflater inflater=(LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);  
	    View view = inflater.inflate(R.layout.popwindowlayout, null);
	    // Full screen width, with the height fitted to the layout's content.
	    final PopupWindow popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);  
	
        // 设置背景颜色 
        final float bgAlpha = 0.5f;
        WindowManager.LayoutParams lp = getWindow().getAttributes();  
        // Dims the activity to half opacity while the popup is shown; the dismiss listener below
        // restores full opacity.
        lp.alpha=bgAlpha;
        getWindow().setAttributes(lp);  

	           
        // 设置可以获取焦点  
        popupWindow.setFocusable(true);  
        // 设置popWindow的背景  
        ColorDrawable color = new ColorDrawable(getResources().getColor(R.color.white));
        // Focus lets the popup receive key presses such as Back, so it can be closed without
        // choosing a target.
        popupWindow.setBackgroundDrawable(color);
        // 设置动画样式 
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        // 相对于父控件的位置（例如正中央Gravity.CENTER, 下方Gravity.BOTTOM等）
        popupWindow.showAtLocation(findViewById(R.id.parent_view), Gravity.BOTTOM, 0, 0);
        
		/*微信好友*/
        ImageView weixinBtn = (ImageView) view.findViewById(R.id.weixin);
        weixinBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without WeChat installed only a notice is shown, and the popup stays open.
				if (!api.isWXAppInstalled()) {
					installWX();
				}else{	
				    // A share count of 1 tells WXEntryActivity that the app itself was shared, not
				    // an article. The share flag is left to WXEntryActivity, which sets it on success.
				    EnvManager.getInstance(getApplicationContext()).setShareCnt(1);
				    
					System.out.println("分享到微信");
					// Scene 0 sends to a single chat; dismissing before sending lets the dismiss
					// listener restore the window's opacity.
					shareType = 0;
					popupWindow.dismiss();
					shareMessage();
				}
			}
		});
        
        /*微信朋友圈*/ 
        ImageView friendBtn = (ImageView) view.findViewById(R.id.friend);
        friendBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!api.isWXAppInstalled()) {
					installWX();
				}else{
				    EnvManager.getInstance(getApplicationContext()).setShareCnt(1);
				    
					System.out.println("分享到朋友圈");
					// Scene 1 posts to Moments; otherwise the steps are the same as for the chat
					// button.
					shareType = 1;
					popupWindow.dismiss();
					shareMessage();
				}
			}
		});
        
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() { 
			@Override
			public void onDismiss() {
				// 设置背景颜色变亮  
				float bgAlphas = 1f;
				WindowManager.LayoutParams lps = getWindow().getAttributes();  
				lps.alpha= bgAlphas;
				// Runs however the popup closes, including after a target has been chosen.
				getWindow().setAttributes(lps);  
				System.out.println("popWindow消失");
			} 
        });   
	}
	
	/*提示未安装微信*/
	public void installWX(){
		final NormalDialog dialog = DialogUtil.setDialog(this, 
				"请您安装微信后再进行分享", new TextView(getApplicationContext()), 
				false, true, new EditText(getApplicationContext()));
		
		// One button, whose click only closes the dialog.
		dialog.btnNum(1);
		String[] text = {"确定"};
		dialog.btnText(text);
		dialog.setOnBtnClickL(new OnBtnClickL(){
			@Override
			public void onBtnClick() {
				dialog.dismiss();
			}
		});
	}
	
	/*分享内容到微信*/
	private void shareMessage(){
	    // ShareContentGetter fills these fields asynchronously when the popup opens; a tap before
	    // its answer waits for it, and the handler sends the share then.
	    if (shareUrl == null) {
	        sharePending = true;
	        return;
	    }
	    // Builds a web page message from the fetched link, title and summary, with the app logo as
	    // its thumbnail.
	    WXWebpageObject webpage = new WXWebpageObject();
	    webpage.webpageUrl = shareUrl;
	    WXMediaMessage msg = new WXMediaMessage(webpage);
	    msg.title = shareTitle;
	    msg.description = shareContent;
	    Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.logo);
	    msg.thumbData = Util.bmpToByteArray(thumb, true);

	    SendMessageToWX.Req req = new SendMessageToWX.Req();
	    req.transaction = buildTransaction("webpage");
	    req.message = msg;
	    req.scene = shareType;
	    api.sendReq(req);
	    // The screen closes right after the request goes to WeChat; the outcome is delivered to
	    // WXEntryActivity, not here.
	    finish();
	}
	
	private String buildTransaction(final String type) {
		// Tags the request with the type followed by the current millisecond count, e.g. "webpage"
		// plus the clock digits; a null type yields the digits alone.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}
	

	
	/*判断是否分享*/
	private final class CheckIsShare extends AbstractCachedDataGetter{

		@Override
		public void initHandler() {
			// Loads the patient's share status when the screen opens; the handler decides whether
			// the share offer is visible and which amount the buy button forwards.
			mHandler = new Handler(new Handler.Callback() {
				
				@Override
				public boolean handleMessage(Message msg) {
					// msg.what holds the ordinal of a Results value; an OK message carries the
					// JSON body under "result".
					switch (Results.values()[msg.what]) {
					case OK:
						String data = msg.getData().getString("result");
						ShareFlagVO checkIsShare = JSONUtil.JSONToObj(data,ShareFlagVO.class);
						// E.g. a server amount of 30 becomes the string "30.0", which is the form
						// later put into PayActivity's extra.
						money = String.valueOf(checkIsShare.getMoney());
						// A flag of 1 shows the trial offer with its day count; any other value
						// hides both the offer text and the share button, leaving only the buy
						// path.
						if (checkIsShare.getSHAREPAYFLG() == 1) {
							shareTv.setText("首次分享即可免费试用"+checkIsShare.getMemberShipDay()+"天");
						}else {
							shareTv.setVisibility(View.GONE);
							shareBtn.setVisibility(View.GONE);
						}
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
			// The path ends with the current patient id, e.g. api/mybase/front/42.
			requestInfo.setUri("api/mybase/front/"+EnvManager.getInstance(getApplicationContext()).getPatientId());
			requestInfo.setHttpmethod(HttpMethod.GET);
			return mCache.setHeader(requestInfo);
		}
		
	}
	
	/*获取分享的内容*/
	private final class ShareContentGetter extends AbstractCachedDataGetter{

		@Override
		public void initHandler() {
			// Fills the share fields from the server's answer and completes any tap that was
			// waiting for them.
			mHandler = new Handler(new Handler.Callback() {
				
				@Override
				public boolean handleMessage(Message msg) {
					switch (Results.values()[msg.what]) {
					case OK:
						String data = msg.getData().getString("result");
						ShareContentVO content = JSONUtil.JSONToObj(data, ShareContentVO.class);
						Log.v("share",String.valueOf(content));
						// A null parse result leaves the fields and any pending share as they
						// were.
						if (content != null) {
						    /*获取分享的title、url、内容*/
							shareTitle = content.getTitle();
							shareContent = content.getSummary();
							shareUrl = content.getUrl();
							sharePayFlg = content.getSharePayFlg();
							// The flag is cleared before sending, so a waiting tap produces one
							// share.
							if (sharePending) {
							    sharePending = false;
							    shareMessage();
							}
						}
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
			// A fixed path, so the shared content does not depend on the user.
			requestInfo.setUri("api/share");
			requestInfo.setHttpmethod(HttpMethod.GET);
			return mCache.setHeader(requestInfo);
		}
		
	}
}
