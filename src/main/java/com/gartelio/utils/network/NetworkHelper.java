/*
 * Wraps the telephony and connectivity services for mobile-data, SIM, signal and airplane-mode
 * queries and switches, using a single process-wide instance. init must run before getInstance
 * returns anything: it stores the context and builds the instance once, and that instance caches
 * TelephonyManager and ConnectivityManager. The data switches call setDataEnabled on
 * TelephonyManager through reflection. The getters read getMobileDataEnabled, getNetworkClass and
 * getLevel the same way, printing reflection failures and returning a fallback. Airplane mode uses
 * the static context from the latest init call, while the Wi-Fi connection check goes through
 * WifiHelper, which needs its own init.
 */
package com.gartelio.utils.network;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.gartelio.utils.log.LogUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 网络相关帮助类
 */
public class NetworkHelper {

	private String TAG = "netHelper";
	private TelephonyManager mTM = null;
	/**
	 * Set once by init and never replaced; it stays null until init is called with a non-null
	 * context.
	 */
	private static NetworkHelper helper = null;
	/**
	 * Overwritten on every init call, even when the instance already exists, so switchFlyMode and
	 * isFlyMode use the context passed most recently.
	 */
	private static Context mContext = null;

	//移动数据管理服务
	private ConnectivityManager connectivityManager = null;

	/**
	 * Created without a Looper argument, so it posts to the Looper of the thread that ran init,
	 * and that thread needs a Looper. setNetworkEnable's retries run there.
	 */
	private Handler mHandler = new Handler();

	public static NetworkHelper getInstance() {
		return helper;
	}

	public static void init(Context context){
		mContext = context;
		// A null context on the first call only logs, so getInstance keeps returning null and
		// mContext is left null too.
		if (helper == null) {
			if (context == null) {
				LogUtils.i(NetworkHelper.class.getName(),
						"networkhelper is not inited ");
				return;
			}
			helper = new NetworkHelper(context);
		}
	}

	private NetworkHelper(Context context) {

		mTM = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

	}

	/**
	 * 判断移动网络状况
	 * @return
	 */
	public boolean isNetworkUsable() {
		boolean bool = false;
		// True only when the mobile NetworkInfo exists, reports available, and the SIM is READY;
		// null info gives false.
		NetworkInfo info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

		if (info != null) {
			boolean isAvailable = info.isAvailable();
			bool = isAvailable && isSimReady();
		}
		return bool;
	}

	/**
	 * sim卡是否准备好
	 * @return
	 */
	public boolean isSimReady(){
		return mTM.getSimState() == TelephonyManager.SIM_STATE_READY;
	}

	/**
	 * 重启移动网络
	 */
	public void restartNetwork(){
		try {
			// Turns data off and then straight back on, with no wait or check in between;
			// reflection errors are only printed.
			Method method = TelephonyManager.class.getMethod("setDataEnabled", Boolean.TYPE);
			method.invoke(mTM, false);
			method.invoke(mTM, true);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shared by every run of setNetworkEnable's retry loop and reset to 0 whenever a loop stops.
	 */
	int reTryCount = 0;

	/**
	 * 设置网络是否开启
	 * @param isEnable
	 */
	public void setNetworkEnable(final boolean isEnable){
		LogUtils.i("NetworkHelper", "setNetworkEnable() " + isEnable);
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				// While the reported data state differs from the target, set it and check again
				// 100 ms later, for at most 10 sets. For example, if the state matches on the
				// third check, two set calls were made and the counter goes back to 0.
				if (isMobileDataEnabled() != isEnable) {
					if (reTryCount< 10) {
						try {
							Method method = TelephonyManager.class.getMethod("setDataEnabled", Boolean.TYPE);
							method.invoke(mTM, isEnable);
						} catch (NoSuchMethodException e) {
							e.printStackTrace();
						} catch (IllegalAccessException e) {
							e.printStackTrace();
						} catch (InvocationTargetException e) {
							e.printStackTrace();
						}
						reTryCount++;
						mHandler.postDelayed(this, 100);
					} else {
						reTryCount = 0;
					}
				} else {
					reTryCount = 0;

				}
			}
		};
		// The first attempt runs synchronously on the caller's thread; only the retries go through
		// mHandler.
		runnable.run();

	}

	/**
	 * 网络功能是否打开
	 * @return
	 */
	public boolean isMobileDataEnabled(){
		Method method = null;
		boolean isMobileEnable = false;
		try {
			// Any reflection failure leaves false, which reads the same as data being off.
			method = connectivityManager.getClass().getMethod("getMobileDataEnabled");
			isMobileEnable = (boolean) method.invoke(connectivityManager);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return isMobileEnable;
	}

	/**
	 * wifis是否连接
	 * @return
	 */
	public static boolean checkWifiConnected(){

		// Needs WifiHelper.init first, since getInstance returns null before it. Connected means
		// supplicant state COMPLETED; null info or a null state counts as not connected.
		WifiInfo cInfo = WifiHelper.getInstance().getConnectionInfo();

		if (cInfo != null) {

			SupplicantState supplicantState = cInfo.getSupplicantState();

			if (supplicantState != null) {
				if(!supplicantState.equals(SupplicantState.COMPLETED)){

					return false;
				}
				return true;
			}
		}

		return false;
	}

	/* 网络类型 */
	/**
	 * 移动网络
	 */
	public static final int NETWORK_KIND_TYPE_MOBILE = 0;
	/**
	 * 3G网络
	 */
	public static final int NETWORK_TYPE_3G = 1;
	/**
	 * 4G网络
	 */
	public static final int NETWORK_TYPE_4G = 2;
	/**
	 * 2G网络
	 */
	public static final int NETWORK_TYPE_2G = 3;

	/**
	 * 获取网络类型
	 * @return {@link #NETWORK_TYPE_2G, #NETWORK_TYPE_3G, #NETWORK_TYPE_4G}
	 */
	public int getNetworkType(){
		Method method;
		int networktype = -1;
		try {
			method = mTM.getClass().getMethod("getNetworkClass", int.class);
			// The raw type from getNetworkType is passed to the reflected getNetworkClass. For
			// example, class 3 maps to NETWORK_TYPE_4G (2), while unlisted classes and reflection
			// failures fall through to -1.
			networktype = (int) method.invoke(mTM, mTM.getNetworkType());
			// 隐藏API getNetworkClass 的返回值：1 = 2G，2 = 3G，3 = 4G
			switch (networktype) {
				case 2:
					return NETWORK_TYPE_3G;

				case 3:
					return NETWORK_TYPE_4G;

				case 1:
					return NETWORK_TYPE_2G;
			}
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

		return -1;
	}


	/**
	 * 设置移动网络状态
	 * @param isEnabled
	 */
	public void setMobileDataEnabled(boolean isEnabled) {

		// Skips the switch when isNetworkUsable is false, and the caller gets no sign that it was
		// skipped.
		if (!isNetworkUsable()) {
			return ;
		}

		setMobileData(isEnabled);
	}

	/**
	 * 设置移动网络开始或关闭
	 * @param isEnabled
	 */
	private void setMobileData(boolean isEnabled) {
		LogUtils.i(TAG,"setMobileData: " + isEnabled);

		Method method;
		try {
			// boolean.class and Boolean.TYPE name the same primitive type, so this finds the same
			// setDataEnabled(boolean) as restartNetwork.
			method = mTM.getClass().getMethod("setDataEnabled", boolean.class);
			method.invoke(mTM, isEnabled);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}


	/**
	 * 获取信号强度级别
	 * @param signalStrength	{@link SignalStrength}
	 * @return	信号强度级别，反射getLevel()
	 */
	public int getSignLevel(SignalStrength signalStrength) {
		Method method;
		try {
			method = signalStrength.getClass().getMethod("getLevel");
			// Falls back to 0 on any reflection failure, which is also the lowest level getLevel
			// reports.
			return (int) method.invoke(signalStrength);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * 获取网络信息
	 * @return {@link NetworkInfo}
	 */
	public NetworkInfo getNetworkInfo() {
		return connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
	}

	/**
	 * 设置飞行模式
	 * @param enabling		开启或关闭飞行模式
	 */
	public void switchFlyMode(boolean enabling) {
		Log.i(TAG,"switchFlyMode ,enabling  " + enabling);
		// Writes the global setting first (1 on, 0 off), then broadcasts
		// ACTION_AIRPLANE_MODE_CHANGED with the extra "state" so receivers see the new value.
		Settings.Global.putInt(mContext.getContentResolver(),
				Settings.Global.AIRPLANE_MODE_ON, enabling?1:0);
		Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
		intent.putExtra("state", enabling);
		mContext.sendBroadcast(intent);
	}

	/**
	 * 判断是否为飞行模式
	 * @return
	 */
	public boolean isFlyMode() {

		int fly_mode = 0;
		try {
			// A missing setting leaves fly_mode at 0, which reads as airplane mode off.
			fly_mode = Settings.Global.getInt(mContext.getContentResolver(),Settings.Global.AIRPLANE_MODE_ON);
		} catch (Settings.SettingNotFoundException e) {

			e.printStackTrace();
		}
		return fly_mode ==1;
	}
}
