/*
 * Wraps WifiManager for Wi-Fi on/off, hotspot control, scanning, connecting and saved-network
 * handling, using a single process-wide instance. init builds the instance from a non-null
 * context, and getInstance returns null before that; several methods here, and
 * NetworkHelper.checkWifiConnected, go through getInstance. Hotspot state, configuration and
 * switching, and forgetting a network, use reflected WifiManager methods, which print failures and
 * return false, null or WIFI_AP_STATE_FAILED. setWifiEnabled, and setWifiApEnabled when closing,
 * compare the current state with the target first. setWifiEnable and reStartWifi call the system
 * directly.
 */
package com.gartelio.utils.network;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.gartelio.utils.log.LogUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * wifi 相关工具类
 */
public class WifiHelper {

	private WifiManager wifiManager = null;
	private static WifiHelper helper = null;

	public static final String WIFI_AP_STATE_CHENGED_ACTION =  "android.net.wifi.WIFI_AP_STATE_CHANGED";//wifi热点改变。
	/**
	 * Hotspot state codes as returned by the reflected getWifiApState; WIFI_AP_STATE_FAILED (14)
	 * is also returned when the state can't be read.
	 */
	public static final  int WIFI_AP_STATE_DISABLING = 10;
	public static final  int WIFI_AP_STATE_DISABLED = 11;
	public static final  int WIFI_AP_STATE_ENABLING = 12;
	public static final  int WIFI_AP_STATE_ENABLED = 13;
	public static final  int WIFI_AP_STATE_FAILED = 14;

	public static WifiHelper getInstance() {
		return helper;
	}

	public static void init(Context context) {
		if (helper == null) {

			if (context == null) {
				LogUtils.i(WifiHelper.class.getName(),
						"wifihelper is not inited ");
				return;
			}
			helper = new WifiHelper(context);
		}
	}

	private WifiHelper(Context context) {
		wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);

	}

	/**
	 * 设置wifi热点
	 * @param isOpen 是否开启热点
	 * @param configuration wifi信息
	 * @return result boolean
	 */
	public boolean setWifiApEnabled(boolean isOpen,WifiConfiguration configuration){
		// Only logs; a null configuration is still passed on to setWifiAp.
		if (configuration != null) {
			LogUtils.i(getClass().getName(),
					"wifi ap is opening " + isOpen + " apName is "
							+ configuration.SSID + " protocol is "
							+ configuration.allowedProtocols.toString());
		}
		if (wifiManager == null) {
			Log.d(WifiHelper.class.getName(), "init wifimanager error");
			return false;
		}
		int state = getWifiApState();
		boolean result = false;
		// Opening always calls setWifiAp. Closing is skipped and reported as success when the
		// state is 10 or 11. A failed read (14) doesn't count as closed, so the close is
		// attempted.
		if (isOpen || !(state == WIFI_AP_STATE_DISABLING || state  == WIFI_AP_STATE_DISABLED)) {
			result = setWifiAp(isOpen, configuration);
		} else {
			result = true;//已经关闭了
		}
		return result;
	}

	public boolean setWifiApEnabled(boolean isOpen){
		if (isOpen) {
			// Opening reuses the stored hotspot configuration, which is null if
			// getApConfiguation's reflection fails.
			return setWifiApEnabled(isOpen,getApConfiguation());
		}
		return setWifiApEnabled(isOpen, null);
	}

	public boolean setWifiEnabled(boolean isOpen) {
		if (wifiManager == null) {
			Log.d(WifiHelper.class.getName(), "init wifimanager error");
			return false;
		}
		int state = wifiManager.getWifiState();
		boolean result = false;
		// For example, asking to open while the state is WIFI_STATE_ENABLING returns true without
		// a call. Otherwise the result is that of WifiManager.setWifiEnabled.
		if ((isOpen && (state == WifiManager.WIFI_STATE_ENABLED || state == WifiManager.WIFI_STATE_ENABLING ))
				|| (!isOpen && (state == WifiManager.WIFI_STATE_DISABLED
				|| state == WifiManager.WIFI_STATE_DISABLING))) {
			result = true;//wifi已经处于目标状态
		} else {
			result = wifiManager.setWifiEnabled(isOpen);
		}
		return result;
	}

	private boolean setWifiAp(boolean enable, WifiConfiguration apConfig) {
		Method method = null;
		boolean result = false;
		try {
			// The reflected method takes the configuration first and the flag second, the reverse
			// of this method's parameters.
			method = wifiManager.getClass().getMethod("setWifiApEnabled",
					android.net.wifi.WifiConfiguration.class,boolean.class);
			result = (boolean) method.invoke(wifiManager, apConfig, enable);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return result;

	}

	/**
	 * 获取wifi热点当前状态
	 * @return WIFI_AP_STATE_DISABLING = 10;
	 * @return WIFI_AP_STATE_DISABLED = 11;
	 * @return WIFI_AP_STATE_ENABLING = 12;
	 * @return WIFI_AP_STATE_ENABLED = 13;
	 * @return WIFI_AP_STATE_FAILED = 14;
	 */
	public int getWifiApState() {
		int state = -1;

		if (wifiManager == null) {
			Log.d(WifiHelper.class.getName(), "maybe init wifimanager error");
			return WIFI_AP_STATE_FAILED;
		}
		try {
			Method method = wifiManager.getClass().getMethod("getWifiApState");
			// The raw reflected value is returned, so codes outside 10–14 pass through unchanged.
			state = (int) method.invoke(wifiManager);
		} catch (Exception e) {
			Log.i("zdj", "Cannot get WiFi AP state" + e.getMessage());
			return WIFI_AP_STATE_FAILED;
		}
		return state;

	}

	public int getWifiState(){

		if (wifiManager != null) {
			return wifiManager.getWifiState();
		}
		return -1;
	}
	/**
	 * wifi热点是否打开
	 * @return
	 */
	public boolean isWifiApEnabled(){
		return WIFI_AP_STATE_ENABLED == getWifiApState();

	}

	/**
	 * wifi是否打开
	 * @return
	 */
	public boolean isWifiEnabled() {
		return wifiManager.isWifiEnabled();
	}

	/**
	 * 得到扫描信息，已经按照信号强度排序
	 */
	public List<ScanResult> getScanResultsTest() {

		// The list from getScanResults is sorted in place and returned as is.
		List<ScanResult> scanResultslist = wifiManager.getScanResults();
		// 对获取到的结果进行排序
		Collections.sort(scanResultslist, new Comparator<ScanResult>() {
			@Override
			public int compare(ScanResult lhs, ScanResult rhs) {
				// Puts the currently connected access point first, then orders by level, strongest
				// first. For example, levels -80, -45, -60 sort to -45, -60, -80.
				if (isCurrentConnection(lhs)) {

					return -1;
				}
				if (isCurrentConnection(rhs)) {

					return 1;
				}
				if (lhs.level == rhs.level)
					return 0;
				else if (lhs.level > rhs.level)
					return -1;
				else
					return 1;
			}
		});
		return scanResultslist;
	}

	public boolean isCurrentConnection(ScanResult scanResult) {

		boolean isCurrentConnection = false;

		// Goes through getInstance rather than this, so it relies on init having run.
		WifiInfo currentWifiInfo = getInstance().getConnectionInfo();
		if (currentWifiInfo != null) {
			String currentBSSID = currentWifiInfo.getBSSID();
			String currentSSID = currentWifiInfo.getSSID();
			// Drops the first and last characters, which are the double quotes WifiInfo.getSSID
			// adds around names it decodes as UTF-8, so it can be compared with the bare
			// ScanResult.SSID.
			currentSSID = currentSSID.substring(1, currentSSID.length() - 1);

			if (currentSSID.equals(scanResult.SSID)
					&& currentBSSID.equals(scanResult.BSSID)) {
				// With SSID and BSSID both matching, only SCANNING and DISCONNECTED count as not
				// current. COMPLETED and any other state, such as ASSOCIATING, count as current.
				if (currentWifiInfo.getSupplicantState() == SupplicantState.COMPLETED) {
					isCurrentConnection = true;
				} else if (currentWifiInfo.getSupplicantState() == SupplicantState.SCANNING
						|| currentWifiInfo.getSupplicantState() == SupplicantState.DISCONNECTED) {
					isCurrentConnection = false;
				} else {
					isCurrentConnection = true;
				}
			} else {
				isCurrentConnection = false;
			}
		}
		return isCurrentConnection;
	}
	/**
	 * 得到每条扫描结果的强弱信号单位0~4
	 */
	public static int getSignalLevel(int level) {
		// Buckets an RSSI in dBm into 1 to 4; for example, -65 gives 3, -75 gives 2 and -90 gives
		// 1.
		if (level >= -60) {

			return 4;
		} else if (level >= -70 && level < -60) {

			return 3;
		} else if (level >= -80 && level < -70) {

			return 2;
		} else {
			return 1;
		}
	}

	/**
	 * 根据设置的配置信息连接网络
	 * @param config
	 */
	public void connect(WifiConfiguration config) {
		//增加配置信息到网络，并返回ID
		int networkId = wifiManager.addNetwork(config);
		// The id from addNetwork is written back into the caller's config, including -1 when the
		// add fails. Passing true to enableNetwork also disables the other configured networks.
		config.networkId = networkId;
		//根据ID连接指定wifi网络，可连接加密网络
		wifiManager.enableNetwork(networkId, true);
	}

	/**
	 *
	 * @return	获取当前连接的WiFi信息
	 */
	public WifiInfo getConnectionInfo() {
		return wifiManager.getConnectionInfo();
	}

	public SupplicantState getWifiSupplicantState(){

		// DISCONNECTED is returned when there is no connection info.
		WifiInfo info = WifiHelper.getInstance().getConnectionInfo();
		if (info != null) {

			return info.getSupplicantState();
		}
		return SupplicantState.DISCONNECTED;
	}
	/**
	 * 开始扫描网络
	 */
	public void startScan(){

		// Scans only when Wi-Fi is fully ENABLED; during ENABLING the call does nothing.
		if (wifiManager != null && wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
			wifiManager.startScan();
		}

	}

	public void deleteWifi(int networkId) {
		Method method = null;
		try {
			// The listener interface is loaded by name for the lookup, and passing null requests
			// no completion callback.
			method = WifiManager.class.getMethod("forget", int.class, Class.forName("android.net.wifi.WifiManager$ActionListener"));
			method.invoke(wifiManager,networkId,null);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * disable wifi
	 */
	public void disableWifi() {
		// Disables the network named in the current connection info; the saved configuration
		// stays.
		wifiManager.disableNetwork(wifiManager.getConnectionInfo().getNetworkId());
	}

	/**
	 * wifi是否断开
	 * @return
	 */
	public boolean isWifiDisconnected(){
		// Reads the connection info twice, through getInstance and helper. Either SCANNING or
		// DISCONNECTED counts as disconnected.
		return getInstance().getConnectionInfo().getSupplicantState().equals(SupplicantState.SCANNING) ||
				helper.getConnectionInfo().getSupplicantState().equals(SupplicantState.DISCONNECTED);
	}

	/**
	 * WiFi是否正在连接
	 * @return
	 */
	public boolean isWifiConnecting() {
		WifiInfo wifiInfo = getConnectionInfo();
		boolean isConnecting = false;
		if (wifiInfo == null) {
			return false;
		}
		// Connecting means any supplicant state other than SCANNING, DISCONNECTED and COMPLETED;
		// for example, AUTHENTICATING returns true.
		isConnecting = !wifiInfo.getSupplicantState().equals(SupplicantState.SCANNING) && !wifiInfo.getSupplicantState().equals
				(SupplicantState.DISCONNECTED) && !wifiInfo.getSupplicantState().equals(SupplicantState.COMPLETED);
		return isConnecting;
	}

	/**
	 * 已保存的wifi配置列表
	 * @return
	 */
	public List<WifiConfiguration> getSavesConfigs() {
		return wifiManager.getConfiguredNetworks();
	}
	public WifiConfiguration getApConfiguation(){
		Method method = null;
		WifiConfiguration configuration = null;
		try {
			method = wifiManager.getClass().getMethod("getWifiApConfiguration");
			// Stays null on any reflection failure.
			configuration = (WifiConfiguration) method.invoke(wifiManager);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return configuration;
	}

	public boolean setWifiApConfiguration(WifiConfiguration configuration){
		Method method = null;
		boolean result = false;
		try {
			method = wifiManager.getClass().getMethod("setWifiApConfiguration",
					android.net.wifi.WifiConfiguration.class);
			// False both on reflection failure and when the system call itself returns false.
			result = (boolean) method.invoke(wifiManager, configuration);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return result;
	}

	public void reStartWifi(){
		// Turns Wi-Fi off and then on back to back, with both results ignored and no wait in
		// between.
		wifiManager.setWifiEnabled(false);

		wifiManager.setWifiEnabled(true);

	}

	public void setWifiEnable(boolean isEnable) {
		// Unlike setWifiEnabled, always calls the system, with no state check and no result
		// returned.
		wifiManager.setWifiEnabled(isEnable);
	}
}
