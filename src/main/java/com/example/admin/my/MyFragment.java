/*
 * Builds the account tab. On view creation it checks the login flag, registers with the WeChat
 * SDK, wires each menu row to its screen, and asks a shared DataCache for the user's basic info.
 * Network work goes through three AbstractCachedDataGetter subclasses. Each one supplies a request
 * (path, method and headers from mCache) and a Handler that turns a Results-coded Message into UI
 * changes or into fields on this fragment. Sharing takes two steps: showPopwindow starts the
 * share-content request and opens the popup, and the WeChat buttons send only after that reply has
 * filled shareUrl. The version row fetches client info and either confirms the build is current or
 * opens the intent GetUri builds, while downLoad enqueues an APK download and launches the
 * installer when DownloadManager reports that id finished.
 */
package com.example.admin.my;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.DownloadManager.Request;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.admin.my.vo.MyBasicInfomatioVO;
import com.example.developer.user.LoginActivity;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.jaldania.litesdk.android.Constrants.Hosts;
import com.jaldania.litesdk.android.Constrants.HttpMethod;
import com.jaldania.litesdk.android.Constrants.Results;
import com.jaldania.litesdk.android.cache.AbstractCachedDataGetter;
import com.jaldania.litesdk.android.cache.DataCache;
import com.jaldania.litesdk.android.utils.EnvManager;
import com.jaldania.litesdk.android.utils.JSONUtil;
import com.jaldania.litesdk.android.utils.RequestInfo;
import com.jaldania.litesdk.android.utils.UpdateManager;
import com.jaldania.litesdk.android.utils.crypto.CircleTransform;
import com.jaldania.litesdk.android.utils.dialog.DialogUtil;
import com.jaldania.litesdk.android.vo.SurveyVO;
import com.jaldania.yymz.common.Constant;
import com.jaldania.yymz.common.LogoutFragment.OnLoginListener;
import com.jaldania.yymz.wxapi.ShareContentVO;
import com.jaldania.yymz.wxapi.Util;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;

/**
 * The fragment itself serves as the click listener only for the basic-info row; every other row
 * gets its own anonymous listener in onCreateView.
 */
public class MyFragment extends Fragment implements OnClickListener {
	private LinearLayout mnutritionRecord;
	private LinearLayout mmyAnnounce;
	private LinearLayout msujectMove;
	private LinearLayout aboutUs;
	private LinearLayout shareToFriend;
	private LinearLayout reputation;
	private IWXAPI api;
	private Intent intent;
	private OnLoginListener mListener;
	private RelativeLayout mInformation;
	private Activity mactivity;
	private Bundle bundle;
	private TextView userName;
	private TextView emmail;
	private ImageView icon;
	/**
	 * Read once in onCreateView and appended to the basic-info request path, so it must be set
	 * before any My_basicInfoGetter builds its request.
	 */
	private long PatientId;
	private String user_Name;
	private LinearLayout survey;
	private TextView surveyTv;
	private TextView versionNum;
	private ImageView newPic;
	/**
	 * Relative download path used by downLoad; its last '/' segment becomes the saved file name.
	 */
	private String surveyUrl;
	private DownloadManager mDownloadManager;
	/**
	 * Id returned by DownloadManager.enqueue; the completion receiver ignores broadcasts carrying
	 * any other id.
	 */
	private long mDownloadId;
	private String mFilename;
	/**
	 * Title, summary and URL are filled only by ShareContentGetter's OK handler; while shareUrl is
	 * still null the share buttons do nothing.
	 */
	private String shareTitle;
	private String shareContent;
	private String shareUrl;
	private String email;
	private String iconId;
	/**
	 * Scene constant copied into the request by shareMessage; each share button sets it just
	 * before calling.
	 */
	private int shareType;
	/**
	 * One DataCache shared by all three getters, which also take their request headers from it
	 * through setHeader.
	 */
	private DataCache mCache;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_my, container, false);
		TextView textTitle = (TextView) getActivity().findViewById(R.id.textTitle);
		textTitle.setText("我的");
		// Read before any getter is created, because the basic-info request at the end of this
		// method builds its path from it.
		this.PatientId = EnvManager.getInstance(getActivity().getApplicationContext()).getPatientId();
		EnvManager.getInstance(getActivity().getApplicationContext()).setChoice(3);
		Boolean judge=EnvManager.getInstance(getActivity().getApplicationContext()).getUserFlg();
		// A false user flag opens LoginActivity with EnvManager.getChoice() as the choice extra;
		// this method still goes on to build and return the view.
		if(judge==false){
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			int choice=EnvManager.getChoice();
			intent.putExtra("choice",choice);
			startActivity(intent);
		}
		new UpdateManager(getActivity());
		// The same app id string creates the API object and registers it; isWXAppInstalled and
		// sendReq in the share popup use this instance.
		this.api = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID");
		api.registerApp("YOUR_WECHAT_APP_ID");
		this.mCache = new DataCache(getActivity().getApplicationContext());
		Constant.status = 2;
		this.mnutritionRecord = (LinearLayout) view
				.findViewById(R.id.nutrition_record_move);
		this.mmyAnnounce = (LinearLayout) view.findViewById(R.id.myAnnounce_move);
		this.msujectMove = (LinearLayout) view.findViewById(R.id.suject_move);
		this.aboutUs = (LinearLayout) view.findViewById(R.id.MY_move);
		
		this.shareToFriend = (LinearLayout) view
				.findViewById(R.id.share_to_friend);
		this.reputation = (LinearLayout) view.findViewById(R.id.reputation);
		this.mInformation = (RelativeLayout) view
				.findViewById(R.id.basicPersonInfo);
		this.survey = (LinearLayout) view.findViewById(R.id.survey);
		this.surveyTv = (TextView) view.findViewById(R.id.survey_tv);
		this.versionNum = (TextView) view.findViewById(R.id.version_num);
		newPic = (ImageView) view.findViewById(R.id.new_pic);
		mInformation.setOnClickListener(this);
		// The stored new-version flag decides the row's look: when set, the badge shows and the
		// version text is hidden; otherwise the version string resource is shown instead.
		boolean hasNewVersion = EnvManager.getInstance(getActivity().getApplicationContext()).getHaveTheNewsAPP();
		if(hasNewVersion) {
			newPic.setVisibility(View.VISIBLE);
			versionNum.setVisibility(View.GONE);
			surveyTv.setText("有新版本");
		} else {
			newPic.setVisibility(View.GONE);
			versionNum.setVisibility(View.VISIBLE);
			surveyTv.setText("版本检测");
			versionNum.setText(getActivity().getApplication().getString(R.string.version));
		}
		
		mnutritionRecord.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent("yymz.nutrition_Record");
				startActivity(intent);
			}
		});
		mmyAnnounce.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent("yymz.myannounce");
				startActivity(intent);
			}
		});
		msujectMove.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), ServiceActivity.class);
				startActivity(intent);
			}
		});
		aboutUs.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), AboutUsActivity.class);
				startActivity(intent);
			}
		});
		shareToFriend.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopwindow();
			}
		});
		reputation.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The intent is started only when GetUri.judge returns false for it; on true the
				// tap has no effect here.
				Intent i= GetUri.getIntent(getActivity());
				boolean b=GetUri.judge(getActivity(),i);
				
				if(b == false) {
					startActivity(i);
				}
			}
		});
		survey.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unlike the first basic-info load, this call passes true as the second argument,
				// as the refresh in onActivityResult does.
				mCache.viewData(new SurveyGetter(), true);
			}
		});
		// initView binds the name, email and avatar views that My_basicInfoGetter's handler writes
		// to, and looks up the basic-info row again with this fragment as its listener.
		initView(view);
		// Runs last so that the views the handler fills are already bound; the reply arrives later
		// through the getter's Handler.
		mCache.viewData(new My_basicInfoGetter());
		return view;
	}

	private void initView(View view) {
		userName = (TextView) view.findViewById(R.id.userName_MyFragment);
		emmail = (TextView) view.findViewById(R.id.email_MyFragment);
		icon = (ImageView) view.findViewById(R.id.icon_MyFragment);
		mInformation = (RelativeLayout) view
				.findViewById(R.id.basicPersonInfo);
		this.mInformation.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(getActivity(), PersonInformationActivity.class);
		startActivityForResult(intent, 0);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// If the activity doesn't implement OnLoginListener, the cast exception is caught and
			// mListener keeps whatever it held before, which is null on a first attach.
			mListener = (OnLoginListener) activity;
		} catch (Exception e) {
			e.toString();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only resultCode is checked, never requestCode: 1 hands control to the activity's
		// onLogin, and 2 reloads the basic info.
		if (resultCode == 1) {
			// 退出登录
			mListener.onLogin();
		}
		//	更新界面数据
		if (resultCode == 2) {
			
			mCache.viewData(new My_basicInfoGetter(), true);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void showPopwindow() {
		// The request only starts here. shareTitle, shareContent and shareUrl are set later by
		// ShareContentGetter's handler; until the first reply a tap on a share button does nothing.
		mCache.viewData(new ShareContentGetter());
		// 利用layoutInflater获得View
		LayoutInflater inflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.popwindowlayout, null);

		// 创建PopupWindow实例
		final PopupWindow window = new PopupWindow(view,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		WindowManager.LayoutParams lp = getActivity().getWindow()
				.getAttributes();
		// Dims the whole activity window to half opacity while the popup is up; the dismiss
		// listener below sets it back to 1.
		lp.alpha = 0.5f;
		getActivity().getWindow().setAttributes(lp);
		// 点击其他地方消失
		window.setFocusable(true);

		ColorDrawable dw = new ColorDrawable(getResources().getColor(
				R.color.white));
		window.setBackgroundDrawable(dw);

		// 设置弹窗弹出和关闭的动画
		window.setAnimationStyle(R.style.mypopwindow_anim_style);

		// 确定出popupWindow在屏幕的什么位置,这里是底部
		window.showAtLocation((View) getActivity().findViewById(R.id.parent_view),
				Gravity.BOTTOM, 0, 0);

		ImageView weixinBtn = (ImageView) view.findViewById(R.id.weixin);
		weixinBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without the WeChat app installed, the install notice is shown instead; otherwise
				// the share goes out only once shareUrl has arrived.
				if(!api.isWXAppInstalled()) {
					installWX();
				} else if (shareUrl != null) {
					//	记录分享次数
					EnvManager.getInstance(getActivity().getApplicationContext()).setShareCnt(1);
					System.out.println("分享到微信");
					// WXSceneSession sends to a chat, while the friend button below uses
					// WXSceneTimeline to post to the moments feed.
					shareType = SendMessageToWX.Req.WXSceneSession;
					shareMessage();
				}
			}
		});
		ImageView friendBtn = (ImageView)view.findViewById(R.id.friend);
		friendBtn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if(!api.isWXAppInstalled()) {
					installWX();
				} else if (shareUrl != null) {
					//	记录分享次数
					EnvManager.getInstance(getActivity().getApplicationContext()).setShareCnt(1);
					System.out.println("分享到朋友圈");
					shareType = SendMessageToWX.Req.WXSceneTimeline;
					shareMessage();
				}
			}
		});

		window.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				// Restores full opacity however the popup closes, including by a touch outside it.
				WindowManager.LayoutParams lp = getActivity().getWindow()
						.getAttributes();
				lp.alpha = 1f;
				getActivity().getWindow().setAttributes(lp);
				System.out.println("popWindow消失");
			}
		});
	}
	
	/**
	 * Shows a one-button notice whose button only dismisses the dialog; nothing retries the share
	 * afterwards.
	 */
	public void installWX(){
		final NormalDialog dialog = DialogUtil.setDialog(this.getActivity(), "请您安装微信后再进行分享", 
				new TextView(getActivity().getApplicationContext()), false, true, new EditText(getActivity().getApplicationContext()));
		dialog.btnNum(1);
		final String[] title={"确定"};
		dialog.btnText(title);
		dialog.setOnBtnClickL(new OnBtnClickL() {
			@Override
			public void onBtnClick() {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Builds a webpage share from the three fetched fields, with the logo bitmap as thumbnail, and
	 * sends it to the scene in shareType; the callers check shareUrl before getting here.
	 */
	private void shareMessage() {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = shareUrl;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = shareTitle;
		msg.description = shareContent;
		msg.thumbData = Util.bmpToByteArray(BitmapFactory.decodeResource(getResources(), R.mipmap.logo), true);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		req.scene = shareType;
		api.sendReq(req);
	}

	private String buildTransaction(final String type) {
		// Appends the current time in milliseconds to the type so each request gets a distinct id:
		// "webpage" at 12345 ms gives "webpage12345", and a null type gives just the digits.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}
	
	/**
	 * Fetches the share text and link; the handler only stores them, and the popup's buttons use
	 * them on a later tap.
	 */
	private final class ShareContentGetter extends AbstractCachedDataGetter{
		@Override
		public void initHandler() {
			mHandler = new Handler(new Handler.Callback() {
				@Override
				public boolean handleMessage(Message msg) {
					// msg.what is read as a Results ordinal, so a value outside the enum's range
					// throws here.
					switch (Results.values()[msg.what]) {
					case Failed:
						// No message once the fragment has left its activity.
						if (getActivity() == null) {
							break;
						}
						Toast.makeText(getActivity(), "服务器通讯失败", Toast.LENGTH_SHORT).show();
						break;
					case OK:
						String data = msg.getData().getString("result");
						ShareContentVO content = JSONUtil.JSONToObj(data, ShareContentVO.class);
						Log.v("share",String.valueOf(content));
						// A reply that parses to null keeps the previous title, summary and URL.
						if (content != null) {
							shareTitle = content.getTitle();
							shareContent = content.getSummary();
							shareUrl = content.getUrl();
						}
						break;
					default:
						break;
					}
					// Returning false lets the Handler's own handleMessage run after this
					// callback, as the Handler.Callback contract defines.
					return false;
				}
			});
		}

		@Override
		public RequestInfo getRequestInfo() {
			RequestInfo requestInfo = new RequestInfo();
			requestInfo.setHosts(Hosts.API);
			requestInfo.setUri("api/share");
			requestInfo.setHttpmethod(HttpMethod.GET);
			// The RequestInfo this getter hands back is whatever setHeader returns after adding
			// the cache's headers.
			return mCache.setHeader(requestInfo);
		}
	}
	
	/**
	 * Loads the nickname, email and avatar; used on first display and again when the
	 * personal-information screen returns result 2.
	 */
	private final class My_basicInfoGetter extends AbstractCachedDataGetter {
		// 加载更新个人数据
		@Override
		public void initHandler() {
			mHandler = new Handler(new Handler.Callback() {
				@Override
				public boolean handleMessage(Message msg) {
					switch (Results.values()[msg.what]) {
					case Failed:
						
						if (getActivity() == null) {
							break;
						}
						// Both button listeners only dismiss, so whichever button the dialog shows
						// simply closes it.
						final NormalDialog dialog = DialogUtil.setDialog(getActivity(), "服务器通讯失败", 
								new TextView(getActivity()), false, true, new EditText(getActivity()));
						dialog.btnNum(1);
						dialog.setOnBtnClickL(new OnBtnClickL() {
							@Override
							public void onBtnClick() {
								dialog.dismiss();
							}
						}, new OnBtnClickL() {
							@Override
							public void onBtnClick() {
								dialog.dismiss();
							}
						});
						break;
					case OK:
						String data = msg.getData().getString("result");
						MyBasicInfomatioVO bean = JSONUtil.JSONToObj(data, MyBasicInfomatioVO.class);
						if (bean != null) {
							userName.setText(bean.getNickName());
							emmail.setText(bean.getEmail());
							// The thumbnail branch runs only when the image list exists, has a
							// first entry, and that entry's path is non-null; any missing link
							// falls through to the default avatar. A non-null but empty path
							// passes this test yet fails the isEmpty check, so the avatar view
							// keeps its previous image.
							if (bean.getUserImageUrl() != null
									&& bean.getUserImageUrl().size() > 0
									&& bean.getUserImageUrl().get(0) != null
									&& bean.getUserImageUrl().get(0).getThumbnailPath() != null) {
								if (!TextUtils.isEmpty(bean.getUserImageUrl().get(0).getThumbnailPath())
										&& getActivity() != null
										&& getActivity().getApplicationContext() != null) {
									Picasso picasso = Picasso
											.with(getActivity().getApplicationContext());
									if (picasso != null) {
										RequestCreator requestCreator = picasso
												.load(bean.getUserImageUrl().get(0).getThumbnailPath());
										if (requestCreator != null) {
											// Both branches apply the same circle transform with
											// centerCrop().fit(), so the remote picture and the
											// default are shaped alike.
											requestCreator
													.transform(new CircleTransform())
													.centerCrop().fit()
													.into(icon);
										}
									}
								}
							} else {
								if (getActivity() != null
										&& getActivity().getApplicationContext() != null) {
									Picasso picasso = Picasso
											.with(getActivity().getApplicationContext());
									if (picasso != null) {
										RequestCreator requestCreator = picasso
												.load(R.drawable.me_defaultavatar_img_n2x);
										if (requestCreator != null) {
											requestCreator
													.transform(new CircleTransform())
													.centerCrop().fit().into(icon);
										}
									}
								}
							}
						}
						break;
						
					default:
						break;
					}
					return false;
				}
			});
		}

		// 获取数据
		@Override
		public RequestInfo getRequestInfo() {
			RequestInfo requestInfo = new RequestInfo();
			requestInfo.setHosts(Hosts.API);
			// For example, PatientId 42 gives the path "api/mybase/42".
			requestInfo.setUri("api/mybase" + "/" + PatientId);
			requestInfo.setHttpmethod(HttpMethod.GET);
			return mCache.setHeader(requestInfo);
		}
	}
	
	/**
	 * 版本检测
	 */
	private final  class SurveyGetter extends AbstractCachedDataGetter {
		@Override
		public void initHandler() {
			mHandler = new Handler(new Handler.Callback() {
				@Override
				public boolean handleMessage(Message msg) {
					switch (Results.values()[msg.what]) {
					case Failed:
						// No message once the fragment has left its activity.
						if (getActivity() == null) {
							break;
						}
						Toast.makeText(getActivity(), "服务器通讯失败", Toast.LENGTH_SHORT).show();
						break;
					case OK:
						String data = msg.getData().getString("result");
						SurveyVO content = JSONUtil.JSONToObj(data, SurveyVO.class);
						if (content != null) {
							final String newVersion = String.valueOf(content.getVersion());
							
							// An exact string match between the version resource and
							// String.valueOf of the server value; any textual difference counts as
							// a new version, not only a higher number. For example, "1.2" against
							// "1.20" takes the else branch.
							if(getActivity().getApplication().getString(R.string.version)
									.equals(newVersion)) {
								final NormalDialog dialog = DialogUtil.setDialog(getActivity(), "好赞，当前已经是最新版本。", 
										new TextView(getActivity().getApplicationContext()), false, true, new EditText(getActivity().getApplicationContext()));
								// Two buttons, and each of them only closes the notice.
								dialog.btnNum(2);
								dialog.setOnBtnClickL(new OnBtnClickL() { 
									@Override 
								    public void onBtnClick() {
									    dialog.dismiss();
								}}, 
									new OnBtnClickL() {
									@Override
									public void onBtnClick() {
										dialog.dismiss();
									}});
							} else {
								Toast.makeText(getActivity(), "有新版本", Toast.LENGTH_LONG).show();
								// The same GetUri hand-off as the reputation row: the intent
								// starts only when judge returns false.
								Intent i= GetUri.getIntent(getActivity());
								boolean b=GetUri.judge(getActivity(),i);
								if(b == false) {
									startActivity(i);
								}
							}
						}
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
			// The client id string resource is appended to the path, so every tap sends the same
			// request.
			requestInfo.setUri("api/Client" + "/" + getActivity().getApplication().getString(R.string.clientid));
			requestInfo.setHttpmethod(HttpMethod.GET);
			return mCache.setHeader(requestInfo);
		}
	}
	
	/**
	 * 版本检测中下载更新
	 * 
	 */
	private void downLoad() {
		// The address is three string resources, with a "." between the second and third, followed
		// by surveyUrl; surveyUrl must be set before this runs.
		Uri downloadUri = Uri.parse(getActivity().getString(R.string.urlhead) + getActivity().getString(R.string.file) + "."
				+ getActivity().getString(R.string.domain) + surveyUrl);
		String[] filenameArr = surveyUrl.split("/");
		// For example, surveyUrl "apk/app-1.2.apk" gives "app-1.2.apk". A trailing "/" is ignored
		// because split drops trailing empty parts, and a path with no "/" is used whole.
		final String filename = filenameArr[filenameArr.length - 1];
		mFilename = filename;
		Request request = new Request(downloadUri);
		// Together with the next line, the download runs only over Wi-Fi and never while roaming.
		request.setAllowedNetworkTypes(Request.NETWORK_WIFI);
		request.setAllowedOverRoaming(false);
		// 设置description
		request.setDescription("Downloading " + filename);

		// 设置下载存储的文件
		Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).mkdir();
		request.setDestinationInExternalPublicDir("/download/", filename);

		// The MIME type comes from surveyUrl's extension; an unrecognised extension yields null.
		String extension = MimeTypeMap.getFileExtensionFromUrl(surveyUrl);
		String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
		request.setMimeType(mimeType);
		request.allowScanningByMediaScanner();

		// 设置下载过程中和下载结束后都在Notification中显示
		request.setNotificationVisibility(Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

		// 设置Downloads UI可见
		request.setVisibleInDownloadsUi(true);

		request.setTitle(filename);
		// 如果download Manager为空，重新赋值给它
		if (null == mDownloadManager) {
			// Fetched on the first call and reused by later ones.
			mDownloadManager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
		}
		final File mApkFile = new File(Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_DOWNLOADS), mFilename);
		// 如果存在，先删除低版本
		if (mApkFile.exists()) {
			String archiveFilePath = mApkFile.getPath();
			PackageManager packageManager = getActivity().getPackageManager();
			PackageInfo packageInfo = packageManager
					.getPackageArchiveInfo(archiveFilePath, PackageManager.GET_ACTIVITIES); 																										
			if (packageInfo != null) {
				String packageName = packageInfo.packageName;
				if (TextUtils.equals(packageName, getActivity().getPackageName())) {
					new File(archiveFilePath).delete();
					Toast.makeText(getActivity(), "低版本已删除，正在下载最新版本", Toast.LENGTH_SHORT).show();
					// The enqueue comes before the receiver is registered, so mDownloadId is
					// already set when any completion broadcast is checked.
					mDownloadId = mDownloadManager.enqueue(request);
					IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
					BroadcastReceiver receiver = new BroadcastReceiver() {
						@Override
						public void onReceive(Context context, Intent intent) {
							 // A broadcast without the extra gives -1, which does not match the
							 // stored id.
							 long reference =
							 intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
							if (reference == mDownloadId) {
								// 下载完成，安装。
								Intent i = new Intent(Intent.ACTION_VIEW);
								i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								i.setDataAndType(Uri.parse("file://" + mApkFile.toString()),
										"application/vnd.android.package-archive");
								// The receiver unregisters itself before launching the installer,
								// so it acts on one completion only.
								getActivity().unregisterReceiver(this);
								getActivity().startActivity(i);
							}
						} 
					};
					getActivity().registerReceiver(receiver, filter);
				}
			}
		} else {
			// With no earlier file, the download starts at once, with the same completion handling
			// as the branch above.
			mDownloadId = mDownloadManager.enqueue(request);
			IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
			BroadcastReceiver receiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					 long reference =
					 intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
					if (reference == mDownloadId) {
						// 下载完成，安装。
						Intent i = new Intent(Intent.ACTION_VIEW);
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						i.setDataAndType(Uri.parse("file://" + mApkFile.toString()),
								"application/vnd.android.package-archive");
						getActivity().unregisterReceiver(this);
						getActivity().startActivity(i);
					}
				}
			};
			getActivity().registerReceiver(receiver, filter);
		}
	}
}
