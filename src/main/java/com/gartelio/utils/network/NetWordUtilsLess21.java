/*
 * Returns every network's NetworkInfo through ConnectivityManager.getAllNetworkInfo, which this
 * class keeps for API levels below 21. Any exception, including one from a null context, yields
 * null instead.
 */
package com.gartelio.utils.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 需要低于21版本的API
 */
public class NetWordUtilsLess21 {

	/**
	 * 获取所有网络信息
	 * @param context	上下文
	 * @return	{@link NetworkInfo}数组
	 */
	public  static NetworkInfo[] getAllNetworkInfo(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			return cm.getAllNetworkInfo();
		}catch (Exception e) {

			return null;
		}
	}
}
