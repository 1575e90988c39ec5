/*
 * Tests WifiHelper against Robolectric's WifiManager shadow. It covers switching Wi-Fi on and off,
 * connecting a configuration and the supplicant-state checks. It also covers the order of scan
 * results, the mapping from dBm to signal bars and keeping the hotspot configuration.
 */
package com.gartelio.utils.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WifiHelperTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
    private final ShadowWifiManager shadowWm = shadowOf(wm);
    private WifiHelper helper;

    @Before
    public void initForThisApplication() {
        // The helper is a process-wide singleton; each test has a new application.
        ReflectionHelpers.setStaticField(WifiHelper.class, "helper", null);
        WifiHelper.init(app);
        helper = WifiHelper.getInstance();
    }

    /**
     * Sets a connection with the given SSID, BSSID and supplicant state and a fixed network id of
     * 7, which disableWifi is later expected to disable.
     */
    private void connectedTo(String ssid, String bssid, SupplicantState state) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setBSSID(bssid);
        shadowOf(info).setSupplicantState(state);
        shadowOf(info).setNetworkId(7);
        shadowWm.setConnectionInfo(info);
    }

    private static ScanResult scan(String ssid, String bssid, int level) {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        result.BSSID = bssid;
        result.level = level;
        return result;
    }

    @Test
    public void wifiIsSwitchedConnectedAndDisabled() {
        shadowWm.setWifiState(WifiManager.WIFI_STATE_DISABLED);
        // From the disabled state, the helper switches Wi-Fi on and reports success.
        assertTrue(helper.setWifiEnabled(true));
        assertTrue(helper.isWifiEnabled());

        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"Depot\"";
        // connect gives the configuration the id it gets when added and enables that id. The saved
        // list keeps the SSID with its quotes.
        helper.connect(config);
        assertNotEquals(-1, config.networkId);
        assertEquals(config.networkId, (int) shadowWm.getLastEnabledNetwork().first);
        assertEquals("\"Depot\"", helper.getSavesConfigs().get(0).SSID);

        connectedTo("Depot", "00:11:22:33:44:55", SupplicantState.COMPLETED);
        shadowWm.setWifiState(WifiManager.WIFI_STATE_DISABLED);
        // reStartWifi must leave Wi-Fi enabled even when it starts from disabled.
        helper.reStartWifi();
        assertEquals(WifiManager.WIFI_STATE_ENABLED, helper.getWifiState());
        helper.disableWifi();
        // disableWifi disables the network of the current connection, id 7.
        assertFalse(shadowWm.isNetworkEnabled(7));
    }

    @Test
    public void setWifiEnabledLeavesStateAlreadyMovingToTarget() {
        // When Wi-Fi is already moving toward the requested state, the helper reports success and
        // leaves the transitional state untouched.
        shadowWm.setWifiState(WifiManager.WIFI_STATE_ENABLING);
        assertTrue(helper.setWifiEnabled(true));
        assertEquals(WifiManager.WIFI_STATE_ENABLING, wm.getWifiState());
        shadowWm.setWifiState(WifiManager.WIFI_STATE_DISABLING);
        assertTrue(helper.setWifiEnabled(false));
        assertEquals(WifiManager.WIFI_STATE_DISABLING, wm.getWifiState());
    }

    @Test
    public void supplicantStateChecks() {
        // COMPLETED counts as connected. ASSOCIATING counts as connecting but not connected.
        // SCANNING counts as disconnected and not connecting.
        connectedTo("Depot", "00:11:22:33:44:55", SupplicantState.COMPLETED);
        assertTrue(NetworkHelper.checkWifiConnected());
        assertFalse(helper.isWifiDisconnected());
        assertFalse(helper.isWifiConnecting());

        connectedTo("Depot", "00:11:22:33:44:55", SupplicantState.ASSOCIATING);
        assertFalse(NetworkHelper.checkWifiConnected());
        assertTrue(helper.isWifiConnecting());

        connectedTo("Depot", "00:11:22:33:44:55", SupplicantState.SCANNING);
        assertTrue(helper.isWifiDisconnected());
        assertFalse(helper.isWifiConnecting());
    }

    @Test
    public void scanResultsPutCurrentConnectionFirstThenStrongest() {
        connectedTo("Depot", "00:11:22:33:44:55", SupplicantState.COMPLETED);
        ScanResult weak = scan("Cafe", "aa:aa:aa:aa:aa:01", -80);
        ScanResult strong = scan("Office", "aa:aa:aa:aa:aa:02", -50);
        // current matches both the connected SSID and BSSID. sameNameOtherBssid shares only the
        // SSID, so it is sorted by level like any other result.
        ScanResult current = scan("Depot", "00:11:22:33:44:55", -75);
        ScanResult sameNameOtherBssid = scan("Depot", "aa:aa:aa:aa:aa:03", -60);
        shadowWm.setScanResults(Arrays.asList(weak, sameNameOtherBssid, strong, current));

        // The expected order puts the current connection first whatever its level (-75), then the
        // others from strongest to weakest: -50, -60, -80.
        List<ScanResult> sorted = helper.getScanResultsTest();
        assertEquals(Arrays.asList(current, strong, sameNameOtherBssid, weak), sorted);
    }

    @Test
    public void signalLevelThresholds() {
        // The pairs sit on each side of a threshold: -60 gives 4 and -61 gives 3, -70 still gives
        // 3 and -71 gives 2, -80 still gives 2 and -81 gives 1.
        int[] dbm = {-60, -61, -70, -71, -80, -81};
        int[] level = {4, 3, 3, 2, 2, 1};
        for (int i = 0; i < dbm.length; i++) {
            assertEquals("dBm " + dbm[i], level[i], WifiHelper.getSignalLevel(dbm[i]));
        }
    }

    @Test
    public void hotspotConfigurationIsKeptAndHiddenSwitchAbsentGivesFalse() {
        WifiConfiguration ap = new WifiConfiguration();
        ap.SSID = "HeadUnit";
        // The hotspot configuration is accepted and read back unchanged through getApConfiguation.
        assertTrue(helper.setWifiApConfiguration(ap));
        assertEquals("HeadUnit", helper.getApConfiguation().SSID);
        // setWifiApEnabled(WifiConfiguration, boolean) is gone at this SDK.
        assertFalse(helper.setWifiApEnabled(true));
    }
}
