/*
 * Runs the launch screen. On a first run it shows a three-page guide pager with dots and a start
 * button on the last page; on later runs it shows a splash image fetched from the client API and,
 * after three seconds, opens the "yymz.StartActivity" action. Both paths first request the client
 * record, which sets the new-version flag and stores the download path. On the splash path, the
 * timer message and the image response share mInitialized and mEndFlg, so whichever arrives second
 * does the final finish() and System.gc(). downLoad fetches a package over Wi-Fi through
 * DownloadManager and opens the installer only when the file is signed like this app.
 */
package com.jaldania.yymz.common;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.jaldania.litesdk.android.Constrants.Hosts;
import com.jaldania.litesdk.android.Constrants.HttpMethod;
import com.jaldania.litesdk.android.Constrants.Results;
import com.jaldania.litesdk.android.cache.AbstractCachedDataGetter;
import com.jaldania.litesdk.android.cache.DataCache;
import com.jaldania.litesdk.android.utils.EnvManager;
import com.jaldania.litesdk.android.utils.JSONUtil;
import com.jaldania.litesdk.android.utils.RequestInfo;
import com.jaldania.litesdk.android.utils.vo.ClientVO;
import com.jaldania.litesdk.android.vo.SurveyVO;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WelcomeActivity extends Activity {
	private ImageView mImgWelcome;
	private ViewPager mViewPager;
	private LinearLayout mDotsLayout;
	private List<View> viewList;
	/**
	 * Name of the drawable used as the splash image whenever the server gives no absolute image
	 * URL.
	 */
	private String mImgName;
	private ImageButton mBtn;
	private DataCache mCache;
	private DownloadManager mDownloadManager;
	/**
	 * Id returned by enqueue; completion broadcasts for other downloads are ignored by comparing
	 * against it.
	 */
	private long mDownloadId;
	/**
	 * Download path from the survey response; it stays null until SurveyGetter receives an OK
	 * result.
	 */
	private String surveyUrl;
	private String mFilename;
	/**
	 * Set when the image response is handled before the timer has fired.
	 */
	private boolean mInitialized = false;
	/**
	 * Set when the timer fires before the image response has been handled.
	 */
	private boolean mEndFlg = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		mImgWelcome = (ImageView) findViewById(R.id.welcome_image);
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		mDotsLayout = (LinearLayout) findViewById(R.id.guide_dots);
		mBtn = (ImageButton) findViewById(R.id.guide_btn);
		
		mCache = new DataCache(this.getApplicationContext());
		mImgName = "welcome";
		// Sent on both branches, so the version flag and surveyUrl are refreshed whether or not
		// the guide is shown.
		mCache.viewData(new SurveyGetter(), true);
		// This flag is cleared only by the start button, so the guide keeps appearing until a user
		// reaches the last page and taps it.
		if (EnvManager.getInstance(this.getApplicationContext()).getNotInited()) {
			mImgWelcome.setVisibility(View.GONE);
			initPager();
			mViewPager.setAdapter(new ViewPagerAdapter(viewList));
			mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(int arg0) {
					// Exactly one dot, the one whose index equals the selected page, is marked
					// selected.
					for (int i = 0; i < mDotsLayout.getChildCount(); i++) {
						if (i == arg0) {
							mDotsLayout.getChildAt(i).setSelected(true);
						} else {
							mDotsLayout.getChildAt(i).setSelected(false);
						}

					}
					// With three pages the button appears only on page index 2 and is hidden again
					// if the user swipes back.
					if (arg0 == mDotsLayout.getChildCount() - 1) {
						mBtn.setVisibility(View.VISIBLE);
					} else {
						mBtn.setVisibility(View.GONE);
					}
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {

				}

				@Override
				public void onPageScrollStateChanged(int arg0) {

				}
			});

			mBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Cleared before leaving so that the next launch takes the splash branch.
					EnvManager.getInstance(getApplicationContext()).setNotInited(false);

					Intent intent = new Intent();
					intent.setAction("yymz.StartActivity");
					startActivity(intent);
					finish();
					System.gc();
				}
			});
		} else {
			mViewPager.setVisibility(View.GONE);
			mBtn.setVisibility(View.GONE);
			mDotsLayout.setVisibility(View.GONE);
			// This fetch races the three-second timer below; the flags decide which of the two
			// finishes last.
			mCache.viewData(new WelcomeImageGetter());
			// After 3000 ms the timer posts message 256 to the handler below.
			handler.postDelayed(new Runnable() {
				public void run() {
					
					handler.sendEmptyMessage(256);
				}
			}, 3000L);
		}

	}

	@Override
	protected void onDestroy() {
		// a splash left with Back opens nothing later
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * 初始化viewPager里的引导页
	 */
	private void initPager() {
		// Three drawables give three pages and three dots, and the adapter's count follows from
		// this list.
		viewList = new ArrayList<View>();
		int[] images = { R.drawable.welcome1, R.drawable.welcome2,
				R.drawable.welcome3 };
		for (int i = 0; i < images.length; i++) {
			viewList.add(initView(images[i]));
		}
		// 初始化viewPaperdot
		initDots(images.length);
	}

	/**
	 * 初始化引导页小点
	 */
	private void initDots(int size) {
		for (int i = 0; i < size; i++) {
			mDotsLayout.addView(initDot());
		}
		// The pager starts on page 0, so the first dot is marked selected; this needs size to be
		// at least one.
		mDotsLayout.getChildAt(0).setSelected(true);
	}

	/**
	 * 初始化引导页小点view
	 * 
	 * @return
	 */
	private View initDot() {
		return LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.layout_dot, null);
	}
	/**
	 * 初始化引导页view
	 * 
	 * @return
	 */
	private View initView(int res) {
		View view = LayoutInflater.from(this.getApplicationContext()).inflate(
				R.layout.item_guide, null);
		ImageView imageView = (ImageView) view.findViewById(R.id.iguide_img);
		imageView.setImageResource(res);
		return view;
	}

	// 引导页viewPager的适配器
	class ViewPagerAdapter extends PagerAdapter {

		private List<View> data;

		/**
		 * All pages are built up front, so instantiateItem and destroyItem only add and remove
		 * existing views and never recreate them.
		 */
		public ViewPagerAdapter(List<View> data) {
			this.data = data;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Each page's key object is the view itself, as returned by instantiateItem.
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(data.get(position));
			return data.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(data.get(position));
		}

	}

	/**
	 * The no-argument constructor binds this Handler to the looper of the thread that creates the
	 * activity.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 256 is the only message posted here, and only by the splash timer.
			if (msg.what == 256) {
				Intent intent = new Intent();
				intent.setAction("yymz.StartActivity");
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				WelcomeActivity.this.startActivity(intent);
				WelcomeActivity.this.finish();
				// If the image has already been handled, cleanup runs now; otherwise mEndFlg tells
				// the image handler to run it.
				if (mInitialized) {
					WelcomeActivity.this.finish();
					System.gc();
				} else {
					mEndFlg = true;
				}
			}
		}
	};

	/**
	 * 流动下载后缓存
	 */
	private void downLoad() {
		// The host comes from three string resources, with surveyUrl appended; surveyUrl must
		// already be set by SurveyGetter.
		Uri downloadUri = Uri.parse(getString(R.string.urlhead) + getString(R.string.file) + "." + getString(R.string.domain) + surveyUrl);

		// 从下载的 URL 中格式化获取下载文件名
		String[] filenameArr = surveyUrl.split("/");
		// The last path segment becomes the file name, for example "a/b/app.apk" gives "app.apk".
		String filename = filenameArr[filenameArr.length - 1];
		mFilename = filename;

		// 创建下载请求
		DownloadManager.Request request = new DownloadManager.Request(
				downloadUri);

		// 设置漫游状况下是否让漫游
		request.setAllowedOverRoaming(false);

		// 设置可显示的网络类型
		request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);

		// 设置状态栏中显示的描述
		request.setDescription("Downloading " + filename);

		// 创建目录
		File path = Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		path.mkdir();
		request.setDestinationInExternalPublicDir("/download/",
				filename);

		// 设置下载文件的文件类型
		String extension = MimeTypeMap.getFileExtensionFromUrl(surveyUrl);
		MimeTypeMap mime = MimeTypeMap.getSingleton();
		// This is null for an extension MimeTypeMap does not know, and it is passed on as is.
		String type = mime.getMimeTypeFromExtension(extension);
		request.setMimeType(type);

		request.allowScanningByMediaScanner();
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		request.setVisibleInDownloadsUi(true);
		request.setTitle(filename);

		// 获取DownloadManager
		if (mDownloadManager == null) {
			// The service is looked up once and reused by later calls.
			mDownloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
		}

		// 创建下载文件对象
		final File apkFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), mFilename);

		// 添加下载完成后事件

		if (apkFile.exists()) {
			// An existing file is deleted and downloaded again only if it parses as a package
			// named like this app; any other existing file causes no download at all.
			String archiveFilePath = apkFile.getPath();
			PackageManager pm = getPackageManager();
			PackageInfo info = pm.getPackageArchiveInfo(archiveFilePath,
					PackageManager.GET_ACTIVITIES);
			if (info != null
					&& TextUtils.equals(info.packageName, getPackageName())) {
				new File(archiveFilePath).delete();
				Toast.makeText(this, "低版本已删除，正在下载最新版本", Toast.LENGTH_SHORT).show();
				// 把下载请求交给 DownloadManager 去处理，返回该下载请求的ID是多少
				mDownloadId = mDownloadManager.enqueue(request);
				IntentFilter filter = new IntentFilter(
						DownloadManager.ACTION_DOWNLOAD_COMPLETE);
				BroadcastReceiver receiver = new BroadcastReceiver() {
					 
					@Override
					public void onReceive(Context context, Intent intent) {
						// -1 is used when the broadcast carries no id.
						long completedId = intent.getLongExtra(
								DownloadManager.EXTRA_DOWNLOAD_ID, -1);
						// The broadcast fires for every completed download, so only the id saved
						// at enqueue is acted on.
						if (mDownloadId == completedId) {
							Intent install = new Intent(Intent.ACTION_VIEW);
							install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							install.setDataAndType(
									Uri.parse("file://" + apkFile.toString()),
									"application/vnd.android.package-archive");
							// Unregistering on the first match means the receiver handles exactly
							// one completion.
							unregisterReceiver(this); 
							// The installer opens only when the signature check passes; otherwise
							// the file stays in place and nothing is shown.
							if (isSignedAsThisApp(apkFile)) {
								startActivity(install);
							}
						}
					}
				};
				registerReceiver(receiver, filter);
			}
		} else {
			// 把下载请求交给 DownloadManager 去处理，返回该下载请求的ID是多少
			mDownloadId = mDownloadManager.enqueue(request);
			IntentFilter filter = new IntentFilter(
					DownloadManager.ACTION_DOWNLOAD_COMPLETE);
			// Same completion handling as above, for the case where no earlier file existed.
			BroadcastReceiver receiver = new BroadcastReceiver() {
				 
				@Override
				public void onReceive(Context context, Intent intent) {
					long completedId = intent.getLongExtra(
							DownloadManager.EXTRA_DOWNLOAD_ID, -1);
					if (mDownloadId == completedId) {
						Intent install = new Intent(Intent.ACTION_VIEW);
						install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						install.setDataAndType(
								Uri.parse("file://" + apkFile.toString()),
								"application/vnd.android.package-archive");
						unregisterReceiver(this); 
						if (isSignedAsThisApp(apkFile)) {
							startActivity(install);
						}

					}
				}
			};
			registerReceiver(receiver, filter);
		}
	}

	/**
	 * 检查下载的安装包是否为本应用且签名一致
	 */
	private boolean isSignedAsThisApp(File apkFile) {
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getPath(),
				PackageManager.GET_SIGNATURES);
		// An unparseable archive, missing signatures or a different package name all count as a
		// mismatch.
		if (archive == null || archive.signatures == null
				|| !TextUtils.equals(archive.packageName, getPackageName())) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			// Arrays.equals compares the two signature arrays element by element, in order.
			return Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	/**
	 * Reads the client record and checks it for a newer version and a download path.
	 */
	private final class SurveyGetter extends AbstractCachedDataGetter {
		@Override
		public void initHandler() {
			mHandler = new Handler(new Handler.Callback() {

				@Override
				public boolean handleMessage(Message msg) {
					// msg.what is treated as an index into Results.values().
					switch (Results.values()[msg.what]) {
					case OK:
						String data = msg.getData().getString("result");
						SurveyVO content = JSONUtil.JSONToObj(data,
								SurveyVO.class);
						if (content != null) {
							// The versions are compared as strings, so any difference at all sets
							// the flag, whether the server's value is higher or lower, for example
							// "1.2" against "1.3".
							String newVersion = String.valueOf(content.getVersion());
							Log.v("dev",getApplication().getString(R.string.version)+"当前");
							Log.v("dev",newVersion+"最新");
							Log.v("dev",EnvManager.getInstance(getApplicationContext())
									.getCheckUpDate().toString()+"缓存");
							if (!getApplication().getString(R.string.version)
									.equals(newVersion)) {
								EnvManager.getInstance(getApplication()).setHaveTheNewsAPP(true);
							}
							
							surveyUrl = content.getDownloadURI();
						}
						break;
					default:
						break;
					}
					// Returning false lets the Handler's own handleMessage run after this
					// callback.
					return false;
				}
			});
		}

		@Override
		public RequestInfo getRequestInfo() {
			RequestInfo requestInfo = new RequestInfo();
			requestInfo.setHosts(Hosts.API);
			// Both getters request the same client URI but map the result to different value
			// objects.
			requestInfo.setUri("api/Client/"
					+ getApplication().getString(R.string.clientid));
			requestInfo.setHttpmethod(HttpMethod.GET);
			return mCache.setHeader(requestInfo);
		}
	}


	/**
	 * Loads the splash image from the client record and then settles the race with the splash
	 * timer.
	 */
	private final class WelcomeImageGetter extends AbstractCachedDataGetter {

		@Override
		public RequestInfo getRequestInfo() {
			RequestInfo requestInfo = new RequestInfo();
			requestInfo.setHosts(Hosts.API);
			requestInfo.setUri("api/Client/"
					+ getApplicationContext().getString(R.string.clientid));
			requestInfo.setHttpmethod(HttpMethod.GET);
			return mCache.setHeader(requestInfo);
		}

		@Override
		public void initHandler() {
			mHandler = new Handler(new Handler.Callback() {

				@Override
				public boolean handleMessage(Message msg) {
					switch (Results.values()[msg.what]) {
					case OK:
						String data = msg.getData().getString("result");
						ClientVO bean = JSONUtil.JSONToObj(data, ClientVO.class);
						if (bean != null) {
							if (!TextUtils.isEmpty(bean.getImgUrl())) {
								// Only a URL that starts with "h" is loaded from the network; any
								// other value, like an empty one, falls back to the drawable named
								// by mImgName.
								if (TextUtils.equals(
										bean.getImgUrl().substring(0, 1), "h")) {
									Picasso.with(getApplicationContext())
											.load(bean.getImgUrl())
											.centerCrop().fit()
											.config(Bitmap.Config.RGB_565)
											.into(mImgWelcome);
								} else {
									Picasso.with(getApplicationContext())
											.load(getApplicationContext()
													.getResources()
													.getIdentifier(
															mImgName,
															"drawable",
															getApplicationContext()
																	.getPackageName()))
											.centerCrop().fit()
											.config(Bitmap.Config.RGB_565)
											.into(mImgWelcome);
								}
							} else {
								Picasso.with(getApplicationContext())
										.load(getApplicationContext()
												.getResources().getIdentifier(
														mImgName, "drawable",
														getApplicationContext()
																.getPackageName()))
										.centerCrop().fit()
										.config(Bitmap.Config.RGB_565)
										.into(mImgWelcome);
							}
						}
						// If the timer has already fired, cleanup runs here; otherwise
						// mInitialized lets the timer run it later.
						if (mEndFlg) {
							WelcomeActivity.this.finish();
							System.gc();
						} else {
							mInitialized = true;
						}
						break;
					default:
						break;
					}
					return false;
				}
			});
		}
	}
}
