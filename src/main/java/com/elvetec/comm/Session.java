/*
 * Application subclass holding process-wide state. onCreate points the static instance at the
 * running application, sets up the image loader, and reads the version code, device id, API URL
 * and manifest meta-data that other classes fetch through getters. The signed-in user lives in
 * mUser and is mirrored into the private "user" preferences by setUser. isAutoLogin checks those
 * saved values, and loginAuto rebuilds mUser from them.
 */
package com.elvetec.comm;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.elvetec.app.R;
import com.elvetec.entities.EUser;
import com.ppcodes.imageloader.cache.disc.naming.Md5FileNameGenerator;
import com.ppcodes.imageloader.core.ImageLoader;
import com.ppcodes.imageloader.core.ImageLoaderConfiguration;
import com.ppcodes.imageloader.core.assist.QueueProcessingType;
import com.ppcodes.imageloader.core.download.URLConnectionImageDownloader;

public class Session extends Application {

	/**
	 * Fallback id from getCurrentUserId; isLogin counts it as logged out.
	 */
	public static final String DEFAULT_USER_ID = "10000";
	
	private String mVersion;
	private String mImei;
	private String mPostUrl;
	private String mChannel;

	private String mVerify;

	private EUser mUser;
	
	public Bitmap picCache;
	public Bitmap picWallPaper;

	// Singleton --------------------------
	private static Session instance = null;

	/**
	 * Returns the object stored by onCreate. A call made before then creates a separate Session
	 * whose info fields are all null.
	 */
	public static synchronized Session getInstance() {
		if (null == instance) {
			instance = new Session();
		}
		return instance;
	}


	// Get Info
	public String getVersion() {
		return mVersion;
	}

	public String getImei() {
		return mImei;
	}

	public String getPostUrl() {
		return mPostUrl;
	}

	public String getChannel() {
		return mChannel;
	}


	public String getVerify() {
		return mVerify;
	}

	public EUser getCurrentUser() {
		return mUser;
	}

	/**
	 * Needs a current user: with mUser null, this throws.
	 */
	public boolean hasNews() {
		return mUser.getNewsCount() > 0;
	}

	public int getNewsCount() {
		return mUser.getNewsCount();
	}

	/**
	 * Returns null when the meta-data is absent or the lookup throws; the exception is logged.
	 */
	public String getQQAppId() {
		String qqAppId = null;
		try {
			qqAppId = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData
					.getString("QQ_APPID");
		} catch (Exception e) {
			Log.d("ERROR", "Session_getQQAppId() " + e);
		}
		return qqAppId;
	}

	/**
	 * A null user, or an id that is null or "", yields "10000", e.g. an id of "" returns "10000".
	 */
	public String getCurrentUserId() {
		String userId = DEFAULT_USER_ID;
		try {
			if (mUser != null && mUser.getUserId() != null && !mUser.getUserId().equals("")) {
				userId = mUser.getUserId();
			}
		} catch (Exception e) {
			Log.d("ERROR", "Session_getCurrentUserId() " + e);
		}
		return userId;
	}

	/**
	 * With a null user, mUser is cleared first and then user.getUserName() throws, so the catch
	 * logs it and nothing is written. logout depends on this before clearing the preferences
	 * itself.
	 */
	public void setUser(EUser user) {
		try {
			mUser = user;

			//Save To Local
			SharedPreferences sp = getSharedPreferences("user", Context.MODE_PRIVATE);
			Editor editor = sp.edit();
			editor.putString("uuu", user.getUserName());
			editor.putString("nnn", user.getNickName());
			editor.putString("aaa", user.getHeadImage());
			// "ddd" holds the id whose presence isAutoLogin tests.
			editor.putString("ddd", user.getUserId());
			editor.commit();
		} catch (Exception e) {
			Log.d("ERROR", "Session_setUser(user) " + e);
		}
	}

	public void logout() {
		setUser(null);

		// Clearing every key under "user" makes isAutoLogin return false afterwards.
		Editor editor = getSharedPreferences("user", Context.MODE_PRIVATE).edit();
		editor.clear();
		editor.commit();
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// Makes getInstance hand out the system-created application object.
		instance = (Session) getApplicationContext();

		// Any failure in this block skips every later step; a refused device id leaves only the IMEI
		// null.
		try {

			//ImageLoader Config
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
					.threadPriority(4)
					.threadPoolSize(2)
					.memoryCacheSize(1024 * 1024 * 2)
					.denyCacheImageMultipleSizesInMemory()
					.discCacheFileNameGenerator(new Md5FileNameGenerator())
					.imageDownloader(new URLConnectionImageDownloader(10000, 20000))
					.tasksProcessingOrder(QueueProcessingType.FIFO).build();
			// Uses the config built above: two threads at priority 4, a memory cache of
			// 1024*1024*2 = 2,097,152 bytes keeping one size per image, MD5-named disc files,
			// downloader timeouts of 10000 and 20000, and FIFO task order.
			ImageLoader.getInstance().init(config);


			// The version code as text, e.g. 12 becomes "12"; DHead sends it as "version".
			mVersion = String.valueOf(this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionCode);
			try {
				// The inner catch keeps a SecurityException from getDeviceId from skipping the URL
				// and meta-data reads that follow.
				mImei = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
			} catch (SecurityException e) {
				Log.d("ERROR", "Session_onCreate() " + e);
			}

			mPostUrl = getResources().getString(R.string.url_api);

			mChannel = getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA).metaData
					.getString("CHANNEL");

			// DHead joins this value with the current user id before hashing it into "verify".
			mVerify = getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA).metaData
					.getString("VERIFY");

		} catch (Exception e) {
			Log.d("ERROR", "Session_onCreate() " + e);
		}
	}

	public boolean isLogin() {
		// DEFAULT_USER_ID, the fallback of getCurrentUserId, counts as logged out.
		return mUser != null && mUser.getUserId() != null && !mUser.getUserId().equals("") && !mUser.getUserId().equals(DEFAULT_USER_ID);
	}

	/**
	 * True whenever "ddd" is stored, even as an empty string.
	 */
	public boolean isAutoLogin() {
		boolean result = false;
		try {
			SharedPreferences sp = getSharedPreferences("user", Context.MODE_PRIVATE);
			String uid = sp.getString("ddd", null);
			if (uid != null)
				result = true;
		} catch (Exception e) {
			Log.d("ERROR", "Session_isAutoLogin() " + e);
		}
		return result;
	}

	/**
	 * Keys that are missing come back as "", not null, so mUser always gets non-null fields unless
	 * the preferences read throws.
	 */
	public void loginAuto() {
		try {
			SharedPreferences sp = getSharedPreferences("user", Context.MODE_PRIVATE);
			mUser = new EUser();
			mUser.setUserId(sp.getString("ddd", ""));
			mUser.setNickName(sp.getString("nnn", ""));
			mUser.setHeadImage(sp.getString("aaa", ""));
			mUser.setPassWord(sp.getString("ppp", ""));
			mUser.setUserName(sp.getString("uuu", ""));
		} catch (Exception e) {
			Log.d("ERROR", "Session_loginAuto() " + e);
		}
	}
}
