/*
 * Asks the server for the latest client version as soon as it is constructed, and records whether
 * that differs from the version string built into the app. The request goes through DataCache,
 * whose getter supplies both the request and a handler. The handler parses the reply and writes
 * the flag into EnvManager, where other screens read it.
 */
package com.jaldania.litesdk.android.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.jaldania.litesdk.android.Constrants.Hosts;
import com.jaldania.litesdk.android.Constrants.HttpMethod;
import com.jaldania.litesdk.android.Constrants.Results;
import com.jaldania.litesdk.android.R;
import com.jaldania.litesdk.android.cache.AbstractCachedDataGetter;
import com.jaldania.litesdk.android.cache.DataCache;
import com.jaldania.litesdk.android.vo.SurveyVO;

/**
 * 自动检查更新：创建时向服务器取最新版本号（api/Client/{clientid}），与本机版本不同时记下
 * "有新版本"（EnvManager.haveTheNewsAPP），"我的"页的版本行据此显示新版本标记。
 */
public class UpdateManager {
	private final Context mContext;
	private final DataCache mCache;

	public UpdateManager(Context context) {
		// The application context is kept so that the manager does not hold on to an activity
		// while the request runs.
		mContext = context.getApplicationContext();
		mCache = new DataCache(mContext);
		mCache.viewData(new VersionGetter(), true);
	}

	private final class VersionGetter extends AbstractCachedDataGetter {
		@Override
		public void initHandler() {
			mHandler = new Handler(new Handler.Callback() {
				@Override
				public boolean handleMessage(Message msg) {
					// msg.what is an ordinal of Results; only OK is handled, and every other
					// result leaves the flag as it was.
					if (Results.values()[msg.what] == Results.OK) {
						SurveyVO content = JSONUtil.JSONToObj(msg.getData().getString("result"), SurveyVO.class);
						if (content != null) {
							// Any difference counts, not just a higher number: server "1.2"
							// against local "1.3" still sets the flag to true.
							EnvManager.getInstance(mContext).setHaveTheNewsAPP(
									!mContext.getString(R.string.version).equals(content.getVersion()));
						}
					}
					// Returning false lets the Handler go on to its own handleMessage as well.
					return false;
				}
			});
		}

		@Override
		public RequestInfo getRequestInfo() {
			RequestInfo requestInfo = new RequestInfo();
			requestInfo.setHosts(Hosts.API);
			requestInfo.setUri("api/Client/" + mContext.getString(R.string.clientid));
			requestInfo.setHttpmethod(HttpMethod.GET);
			return mCache.setHeader(requestInfo);
		}
	}
}
