/*
 * Keeps the app's session and settings values in one process-wide object backed by the private
 * "Cache" SharedPreferences file. getInstance builds it once. The constructor seeds guest cache
 * rows through UserCacheDao while NotInited is unset or true, then loads the persisted values into
 * fields. Getters read only those in-memory fields, and most setters assign the field and then
 * commit the same key, so file and memory agree only while changes go through these setters. A few
 * values live in memory alone and reset with the process, and Url builds host URLs from string
 * resources.
 */
package com.jaldania.litesdk.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.jaldania.litesdk.android.Constrants.Hosts;
import com.jaldania.litesdk.android.R;
import com.jaldania.litesdk.android.cache.Dao.UserCacheDao;
import com.jaldania.litesdk.android.cache.vo.UserCacheVO;

public final class EnvManager {

	private SharedPreferences sp;
	/**
	 * Shared editor reused by every persisting setter; each one replaces it with a fresh sp.edit()
	 * before writing, so none depends on another's editor.
	 */
	private SharedPreferences.Editor se;
	private static EnvManager manager;
	private Context mContext;
	/**
	 * Together with manager this guards creation: once Flg is false, getInstance never builds
	 * again, even if it gets a different Context.
	 */
	private static Boolean Flg = true;
	private Boolean isUpdate;
	private Boolean notInited;
	private String userid;
	private String interactId;
	private Long tokenTime;
	private Long netTime;
	private String secret;
	private long patientId;
	private String refresh_token;
	private String token;
	private String rongToken;
	private int imgGrpId;
	private Integer babyCount;
	private Boolean userFlg;
	private Boolean informationFlg;
	private Boolean shareFlg;
	/**
	 * Defaults to true and is never persisted, so it returns to true in each new process.
	 */
	private Boolean picture = true;
	private String userName;
	private String password;
	private String attachment;
	private String token_type;
	private String deviceId;
	private long expires_in;
	private Boolean reftoken;
	private String petname;
	private int badgeCnt;
	private Boolean timerTaskFlg;
	private long takeTime;
	private long refurbishTime;
	/**
	 * Static and not persisted, so it is shared by all callers and resets with the process.
	 */
	private static int choice;
	private String verifyWXPay;
	private int shareCnt;
	private String  newsId;
	private Integer newsType;
	/**
	 * The "0" initializer never survives construction: the constructor overwrites it with the
	 * stored value or "".
	 */
	private String checkUpDate="0";
	private Boolean haveTheNewsAPP=false;
	private UserCacheVO mUserVO;
	private UserCacheDao mUserDao;

	/**
	 * Keeps the Context from the first getInstance call for the whole process; sp and mUserDao are
	 * built from it.
	 */
	private EnvManager(Context context) {
		mContext = context;
		sp = mContext.getSharedPreferences("Cache", Context.MODE_PRIVATE);
		// An absent key counts as true, so a fresh install seeds. The block writes true back
		// rather than false, so seeding runs again in every new process until setNotInited(false)
		// stores false.
		if (sp.getBoolean("NotInited", true)) {
			se = sp.edit();
			se.putBoolean("NotInited", true);
			se.putString("Userid", "Guest");
			se.commit();
			mUserDao = new UserCacheDao(mContext);
			// Base for all seeded rows: a "yymz.api." host under the domain string resource. Each
			// row's url is this base plus an API path.
			String url = "http://yymz.api."+mContext.getString(R.string.domain)+"/";
			// Each block below creates a new UserCacheVO for user "Guest" with a fixed JSON
			// result, so the matching URLs have stored rows for the guest user. A new object per
			// row keeps any two rows from sharing one VO instance.
			mUserVO = new UserCacheVO();
			mUserVO.setUserid("Guest");
			mUserVO.setUrl(url+"api/Infos");
			mUserVO.setResult("{\"Tops\":[{\"NewsId\":1,\"ImageUrl\":\"http://files.school.example/Uploads/Thumbnail/20160106_2149553228_54_1-130325225P32U.jpg\",\"ImageTitle\":\"演示高中\"}],\"Icons\":[{\"IconUrl\":\"R.drawable.icon_info1\",\"Title\":\"学校简介\",\"Level1_NewsTypeId\":1},{\"IconUrl\":\"R.drawable.icon_info2\",\"Title\":\"校长寄语\",\"Level1_NewsTypeId\":2},{\"IconUrl\":\"R.drawable.icon_info3\",\"Title\":\"党务\",\"Level1_NewsTypeId\":3},{\"IconUrl\":\"R.drawable.icon_info4\",\"Title\":\"教师风采\",\"Level1_NewsTypeId\":4},{\"IconUrl\":\"R.drawable.icon_info5\",\"Title\":\"招生升学\",\"Level1_NewsTypeId\":5},{\"IconUrl\":\"R.drawable.icon_info6\",\"Title\":\"新闻资讯\",\"Level1_NewsTypeId\":6},{\"IconUrl\":\"R.drawable.icon_info7\",\"Title\":\"德育建设\",\"Level1_NewsTypeId\":7},{\"IconUrl\":\"R.drawable.icon_info8\",\"Title\":\"办学特色\",\"Level1_NewsTypeId\":8}],\"News\":[]}");
			mUserDao.add(mUserVO);
			mUserVO = new UserCacheVO();
			mUserVO.setUserid("Guest");
			mUserVO.setUrl(url+"api/Alumns");
			mUserVO.setResult("{\"Icons\":[{\"IconUrl\":\"\",\"Title\":\"校友\",\"Level1_NewsTypeId\":9},{\"IconUrl\":\"\",\"Title\":\"捐赠\",\"Level1_NewsTypeId\":10},{\"IconUrl\":\"\",\"Title\":\"校庆\",\"Level1_NewsTypeId\":11},{\"IconUrl\":\"\",\"Title\":\"归队\",\"Level1_NewsTypeId\":44}],\"News\":[]}");
			mUserDao.add(mUserVO);
			mUserVO = new UserCacheVO();
			mUserVO.setUserid("Guest");
			mUserVO.setUrl(url+"api/NewsTypes");
			mUserVO.setResult("[{\"Id\":1,\"Title\":\"学校简介\",\"Kind\":0,\"HomeURL\":null,\"SubTypes\":[{\"Id\":12,\"Title\":\"校园风采\",\"Kind\":0}]},{\"Id\":2,\"Title\":\"校长寄语\",\"Kind\":2,\"HomeURL\":null,\"SubTypes\":[{\"Id\":15,\"Title\":\"校长简介\",\"Kind\":2}]},{\"Id\":3,\"Title\":\"党务\",\"Kind\":0,\"HomeURL\":null,\"SubTypes\":[{\"Id\":18,\"Title\":\"党建动态\",\"Kind\":0}]},{\"Id\":4,\"Title\":\"教师风采\",\"Kind\":0,\"HomeURL\":null,\"SubTypes\":[{\"Id\":21,\"Title\":\"教师介绍\",\"Kind\":1}]},{\"Id\":5,\"Title\":\"招生升学\",\"Kind\":0,\"HomeURL\":null,\"SubTypes\":[{\"Id\":23,\"Title\":\"中招动态\",\"Kind\":0}]},{\"Id\":6,\"Title\":\"新闻资讯\",\"Kind\":0,\"HomeURL\":null,\"SubTypes\":[{\"Id\":27,\"Title\":\"通知公告\",\"Kind\":0}]},{\"Id\":7,\"Title\":\"德育建设\",\"Kind\":0,\"HomeURL\":null,\"SubTypes\":[{\"Id\":30,\"Title\":\"政策法规\",\"Kind\":0}]},{\"Id\":8,\"Title\":\"学校首页\",\"Kind\":0,\"HomeURL\":\"about:blank\",\"SubTypes\":[{\"Id\":34,\"Title\":\"请修改名称\",\"Kind\":0}]},{\"Id\":9,\"Title\":\"校友\",\"Kind\":0,\"HomeURL\":null,\"SubTypes\":[{\"Id\":35,\"Title\":\"校友会公告\",\"Kind\":0}]},{\"Id\":10,\"Title\":\"捐赠\",\"Kind\":0,\"HomeURL\":null,\"SubTypes\":[{\"Id\":38,\"Title\":\"捐赠展示\",\"Kind\":0}]},{\"Id\":11,\"Title\":\"校庆\",\"Kind\":0,\"HomeURL\":null,\"SubTypes\":[{\"Id\":41,\"Title\":\"校庆公告\",\"Kind\":0}]},{\"Id\":44,\"Title\":\"归队\",\"Kind\":0,\"HomeURL\":null,\"SubTypes\":[]}]");
			mUserDao.add(mUserVO);
			mUserVO = new UserCacheVO();
			mUserVO.setUserid("Guest");
			mUserVO.setUrl(url+"api/addressGroup/6");
			mUserVO.setResult("[{\"id\":1,\"Name\":\"同事\"},{\"id\":0,\"Name\":\"在线招生组\"}]");
			mUserDao.add(mUserVO);
			mUserVO = new UserCacheVO();
			mUserVO.setUserid("Guest");
			// This row's path ends in the clientid string resource, so the key changes with that
			// resource.
			mUserVO.setUrl(url+"api/Client/"+mContext.getString(R.string.clientid));
			mUserVO.setResult("{\"Version\":0.12,\"MinVersion\":0.12,\"ImageUrl\":\"R.drawable.welcome\",\"DownloadURI\":\"\"}");
			mUserDao.add(mUserVO);
		}

		// Defaults when a key is absent: userid "Guest"; isUpdate, notInited and timerTaskFlg
		// true; patientId and babyCount -1; refurbishTime 1; other strings empty, other numbers 0
		// and other flags false.
		isUpdate = sp.getBoolean("isUpdate", true);
		userid = sp.getString("Userid", "Guest");
		notInited = sp.getBoolean("NotInited", true);
		expires_in = sp.getLong("expires_in", 0);
		refresh_token = sp.getString("refresh_token", "");
		reftoken = sp.getBoolean("reftoken", false);
		// The key is lowercase "deviceid"; setDeviceId writes the same key, and both must keep
		// that spelling.
		deviceId = sp.getString("deviceid", "");
		secret = sp.getString("secret", "");
		attachment = sp.getString("attachment", "");
		token = sp.getString("token", "");
		token_type = sp.getString("token_type", "");
		netTime = sp.getLong("netTime", 0);
		try {
			tokenTime = sp.getLong("tokenTime", 0);
		} catch (Exception e) {
			// older versions stored tokenTime as an int
			tokenTime = (long) sp.getInt("tokenTime", 0);
		}
		patientId = sp.getLong("patientId", -1);
		petname = sp.getString("petname", "");
		rongToken = sp.getString("rongToken", "");
		badgeCnt = sp.getInt("badgeCnt", 0);
		timerTaskFlg = sp.getBoolean("timerTaskFlg", true);
		takeTime = sp.getLong("takeTime", 0);
		refurbishTime = sp.getLong("refurbishTime", 1);
		imgGrpId = sp.getInt("imgGrpId", 0);
		userName = sp.getString("userName", "");
		// Reads whatever is stored under "password". Once setPassword has removed the key, later
		// processes start with "".
		password = sp.getString("password", "");
		userFlg = sp.getBoolean("userFlg", false);
		babyCount = sp.getInt("babyCount", -1);
		informationFlg = sp.getBoolean("informationFlg", false);
		shareFlg = sp.getBoolean("shareFlg", false);
		checkUpDate = sp.getString("checkUpDate", "");
	}

	/**
	 * Synchronized so two threads can't both see manager as null and build two instances. Later
	 * calls return the existing object whatever Context they pass.
	 */
	public static synchronized EnvManager getInstance(Context context) {
		if (Flg && (null == manager)) {
			manager = new EnvManager(context);
			Flg = false;
		}
		return manager;
	}

	public long getTakeTime() {
		return takeTime;
	}

	/**
	 * Like the other persisting setters, this assigns the field and then commits synchronously,
	 * blocking the calling thread until the write ends. The boolean result of commit() is ignored,
	 * so a failed write leaves memory and file out of step.
	 */
	public void setTakeTime(long takeTime) {
		this.takeTime = takeTime;
		se = sp.edit();
		se.putLong("takeTime", takeTime);
		se.commit();
	}

	public Boolean getTimerTaskFlg() {
		return timerTaskFlg;
	}

	/**
	 * A null Boolean is stored in the field and then unboxed by putBoolean, which throws
	 * NullPointerException after the field has changed. The same holds for the other setters that
	 * take boxed values.
	 */
	public void setTimerTaskFlg(Boolean timerTaskFlg) {
		this.timerTaskFlg = timerTaskFlg;
		se = sp.edit();
		se.putBoolean("timerTaskFlg", timerTaskFlg);
		se.commit();
	}

	public int getBadgeCnt() {
		return badgeCnt;
	}

	public void setBadgeCnt(int badgeCnt) {
		this.badgeCnt = badgeCnt;
		se = sp.edit();
		se.putInt("badgeCnt", badgeCnt);
		se.commit();
	}

	public long getRefurbishTime() {
		return refurbishTime;
	}

	public void setRefurbishTime(long refurbishTime) {
		this.refurbishTime = refurbishTime;
		se = sp.edit();
		se.putLong("refurbishTime", refurbishTime);
		se.commit();
	}

	public String getRongToken() {
		return rongToken;
	}

	public void setRongToken(String rongToken) {
		this.rongToken = rongToken;
		se = sp.edit();
		se.putString("rongToken", rongToken);
		se.commit();
	}

	public String getPetname() {
		return petname;
	}

	public void setPetname(String petname) {
		this.petname = petname;
		se = sp.edit();
		se.putString("petname", petname);
		se.commit();
	}

	public Boolean getReftoken() {
		return reftoken;
	}

	public void setReftoken(Boolean reftoken) {
		this.reftoken = reftoken;
		se = sp.edit();
		se.putBoolean("reftoken", reftoken);
		se.commit();
	}

	public long getExpires_in() {
		return expires_in;
	}

	public void setExpires_in(long expires_in) {
		this.expires_in = expires_in;
		se = sp.edit();
		se.putLong("expires_in", expires_in);
		se.commit();
	}

	public String getRefresh_token() {
		return refresh_token;
	}

	public void setRefresh_token(String refresh_token) {
		this.refresh_token = refresh_token;
		se = sp.edit();
		se.putString("refresh_token", refresh_token);
		se.commit();
	}

	public long getPatientId() {
		return patientId;
	}

	public void setPatientId(long patientId) {
		this.patientId = patientId;
		se = sp.edit();
		se.putLong("patientId", patientId);
		se.commit();
	}

	public Integer getBabyCount() {
		return babyCount;
	}

	public void setBabyCount(Integer babyCount) {
		this.babyCount = babyCount;
		se = sp.edit();
		se.putInt("babyCount", babyCount);
		se.commit();
	}

	public Long getTokenTime() {
		return tokenTime;
	}

	/**
	 * Writes a long, so after this runs the constructor's int fallback no longer triggers for this
	 * key.
	 */
	public void setTokenTime(Long tokenTime) {
		this.tokenTime = tokenTime;
		se = sp.edit();
		se.putLong("tokenTime", tokenTime);
		se.commit();
	}

	public Long getNetTime() {
		return netTime;
	}

	public void setNetTime(Long netTime) {
		this.netTime = netTime;
		se = sp.edit();
		se.putLong("netTime", netTime);
		se.commit();
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
		se = sp.edit();
		se.putString("deviceid", deviceId);
		se.commit();
	}

	public String getSecret() {
		return secret;
	}

	public void setSecret(String secret) {
		this.secret = secret;
		se = sp.edit();
		se.putString("secret", secret);
		se.commit();
	}

	public String getAttachment() {
		return attachment;
	}

	public void setAttachment(String attachment) {
		this.attachment = attachment;
		se = sp.edit();
		se.putString("attachment", attachment);
		se.commit();
	}

	public String getToken_type() {
		return token_type;
	}

	public void setToken_type(String token_type) {
		this.token_type = token_type;
		se = sp.edit();
		se.putString("token_type", token_type);
		se.commit();
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
		se = sp.edit();
		se.putString("token", this.token);
		se.commit();
	}

	public Boolean getIsUpdate() {
		return isUpdate;
	}

	public void setIsUpdate(Boolean isUpdate) {
		this.isUpdate = isUpdate;
		se = sp.edit();
		se.putBoolean("isUpdate", this.isUpdate);
		se.commit();
	}

	public String getUserid() {
		return userid;
	}

	/**
	 * Uses the same "Userid" key that constructor seeding sets to "Guest".
	 */
	public void setUserid(String userid) {
		this.userid = userid;
		se = sp.edit();
		se.putString("Userid", this.userid);
		se.commit();
	}

	public Boolean getNotInited() {
		return notInited;
	}

	/**
	 * Storing false here is what stops the constructor's seeding block in later processes; the
	 * current instance is not reseeded either way.
	 */
	public void setNotInited(Boolean notInited) {
		this.notInited = notInited;
		se = sp.edit();
		se.putBoolean("NotInited", this.notInited);
		se.commit();
	}

	public int getImgGrpId() {
		return imgGrpId;
	}

	public void setImgGrpId(int imgGrpId) {
		this.imgGrpId = imgGrpId;
		se = sp.edit();
		se.putInt("imgGrpId", this.imgGrpId);
		se.commit();
	}

	public String getInteractId() {
		return interactId;
	}

	public void setInteractId(String interactId) {
		this.interactId = interactId;
		se = sp.edit();
		se.putString("interactId", this.interactId);
		se.commit();
	}

	public void setUserName(String userName) {
		this.userName = userName;
		se = sp.edit();
		se.putString("userName", this.userName);
		se.commit();

	}

	public String getUserName() {
		return this.userName;

	}

	public void setPassword(String password) {
		this.password = password;
		se = sp.edit();
		// kept in memory only: no plain-text password in the preferences
		se.remove("password");
		se.commit();

	}

	public String getPassword() {
		return this.password;

	}

	public void setUserFlg(Boolean userFlg) {
		this.userFlg = userFlg;
		se = sp.edit();
		se.putBoolean("userFlg", this.userFlg);
		se.commit();
	}

	public Boolean getUserFlg() {
		return this.userFlg;
	}

	public Boolean getInformationFlg() {
		return informationFlg;
	}

	public void setInformationFlg(Boolean informationFlg) {
		this.informationFlg = informationFlg;
		se = sp.edit();
		se.putBoolean("informationFlg", this.informationFlg);
		se.commit();
	}

	public Boolean getShareFlg() {
		return shareFlg;
	}

	public void setShareFlg(Boolean shareFlg) {
		this.shareFlg = shareFlg;
		se = sp.edit();
		se.putBoolean("shareFlg", this.shareFlg);
		se.commit();
	}

	public String Url(Hosts hosts, Context context) {
		String url = null;
		StringBuffer sb = new StringBuffer();
		int id;
		switch (hosts) {
		case API:
			// Looks up a string resource named hosts.toString(). If none exists, getIdentifier
			// returns 0 and getString(0) throws Resources.NotFoundException.
			id = context.getResources().getIdentifier(hosts.toString(),
					"string", context.getPackageName());
			sb.append("http://").append(context.getString(id));
			sb.append(".").append(context.getString(R.string.domain)).append("/");
			url = sb.toString();
			break;
		// ADMIN builds the URL the same way as API; only its resource name differs.
		case ADMIN:
			id = context.getResources().getIdentifier(hosts.toString(),
					"string", context.getPackageName());
			sb.append("http://").append(context.getString(id));
			sb.append(".").append(context.getString(R.string.domain)).append("/");
			url = sb.toString();
			break;
		// Any other Hosts constant leaves url null, so callers must handle a null result.
		default:
			break;
		}
		return url;
	}

	public static int getChoice() {
		return choice;
	}

	public static void setChoice(int choice) {
		EnvManager.choice = choice;
	}

	public Boolean getPicture() {
		return picture;
	}

	/**
	 * This setter and the ones below it through setHaveTheNewsAPP keep values in memory only; they
	 * revert to their field defaults in each new process.
	 */
	public void setPicture(Boolean picture) {
		this.picture = picture;
	}

	public String getVerifyWXPay() {
		return verifyWXPay;
	}

	public void setVerifyWXPay(String verifyWXPay) {
		this.verifyWXPay = verifyWXPay;
	}

	public int getShareCnt() {
		return shareCnt;
	}

	public void setShareCnt(int shareCnt) {
		this.shareCnt = shareCnt;
	}

	public String getNewsId() {
		return newsId;
	}

	public void setNewsId(String newsId) {
		this.newsId = newsId;
	}

	public Integer getNewsType() {
		return newsType;
	}

	public void setNewsType(Integer newsType) {
		this.newsType = newsType;
	}

	public Boolean getHaveTheNewsAPP() {
		return haveTheNewsAPP;
	}

	public void setHaveTheNewsAPP(Boolean haveTheNewsAPP) {
		this.haveTheNewsAPP = haveTheNewsAPP;
	}

	public String getCheckUpDate() {
		return checkUpDate;
	}

	/**
	 * Unlike the memory-only setters just above, this one persists, and the constructor reads it
	 * back.
	 */
	public void setCheckUpDate(String checkUpDate) {
		this.checkUpDate = checkUpDate;
		se = sp.edit();
		se.putString("checkUpDate", this.checkUpDate);
		se.commit();
	}
	
	
}
