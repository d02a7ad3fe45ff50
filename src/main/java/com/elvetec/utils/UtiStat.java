/*
 * Wraps Baidu Mobile Stat's StatService. init reads the app key and channel from the application's
 * manifest meta-data, then turns on automatic error capture and debug logging. The remaining
 * methods forward Activity resume and pause and custom events to StatService.
 */
package com.elvetec.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.baidu.mobstat.StatService;

public class UtiStat {
	
	public UtiStat() {}
	
	public static void init(Context context) {
		String appKey;
		String channel;
		try{
			// The application info is fetched twice, once for each meta-data key.
			appKey = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData.getString("BaiduMobAd_STAT_ID");
			channel = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData.getString("BaiduMobAd_CHANNEL");
			StatService.setAppKey(appKey);
			StatService.setAppChannel(context,channel, true);
			StatService.setOn(context, 1);// 打开自动捕抓错误的功能
			StatService.setDebugOn(true);
		} catch(PackageManager.NameNotFoundException e){}//ignored if the package info cannot be read
	}
	
	public static void ActivityOnResume(Context context) {
	    /**
	     * 在程序第一个Activity的onResume()方法中调用下面一行函数，即可定义统计周期内的访问页面：
	     * 建议在程序的每个Activity的onResume()方法中调用下面一行函数，这样可以用来统计程序被用户打开的活跃度
	     * @context
	     */
	    StatService.onResume(context);
	}
	
	public static void ActivityOnPause(Context context) {
	    /**
	     * 在程序第一个Activity的onPause()方法中调用下面一行函数，即可完成用户页面访问信息的自动化搜集：
	     * 建议在程序的每个Activity的onPause()方法中调用下面一行函数，这样可以用来统计程序被用户打开的活跃度
	     * @context
	     */
	    StatService.onPause(context);
	}
	
	/**
	 * registered_id is the event id registered with the statistics service, and event is the label
	 * recorded with it.
	 */
	public static void OnEvent(Context context,String registered_id,String event) {
		StatService.onEvent(context, registered_id, event);
	}
	
}
