/*
 * Tests NetworkHelper against Robolectric's telephony and connectivity shadows. Each test starts
 * with a ready SIM and a connected, available mobile network. The tests check how the helper
 * switches mobile data, decides whether the network is usable, reads network and signal
 * information and toggles airplane mode.
 */
package com.gartelio.utils.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.SignalStrength;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class NetworkHelperTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
    private NetworkHelper helper;
    private NetworkInfo mobile;

    @Before
    public void initForThisApplication() {
        // The helper is a process-wide singleton; each test has a new application.
        ReflectionHelpers.setStaticField(NetworkHelper.class, "helper", null);
        NetworkHelper.init(app);
        helper = NetworkHelper.getInstance();
        // Registers a mobile NetworkInfo that is connected and available for TYPE_MOBILE;
        // getNetworkInfo is expected to hand back this same object.
        mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
        // ConnectivityManager reads the data state from the default data subscription's manager.
        shadowOf(tm).setTelephonyManagerForSubscriptionId(SubscriptionManager.getDefaultDataSubscriptionId(), tm);
    }

    @Test
    public void mobileDataIsSwitchedThroughTelephony() {
        // With the SIM ready and the network usable, enabling data reaches TelephonyManager.
        // setNetworkEnable(false) turns data off, and restartNetwork turns it back on.
        assertTrue(helper.isNetworkUsable());
        helper.setMobileDataEnabled(true);
        assertTrue(tm.isDataEnabled());
        helper.setNetworkEnable(false);
        assertFalse(tm.isDataEnabled());
        helper.restartNetwork();
        assertTrue(tm.isDataEnabled());
    }

    @Test
    public void dataStaysWhenSimOrNetworkIsNotUsable() {
        // An absent SIM makes the network unusable, and setMobileDataEnabled then leaves data off.
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        assertFalse(helper.isSimReady());
        assertFalse(helper.isNetworkUsable());
        helper.setMobileDataEnabled(true);
        assertFalse(tm.isDataEnabled());

        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
        // Even with the SIM ready, a mobile network marked unavailable is not usable, so both
        // conditions are needed.
        shadowOf(mobile).setAvailableStatus(false);
        assertFalse(helper.isNetworkUsable());
    }

    @Test
    public void networkInfoSignalLevelAndClassFallback() {
        assertTrue(Arrays.asList(NetWordUtilsLess21.getAllNetworkInfo(app)).contains(mobile));
        // A null context yields null rather than an exception.
        assertNull(NetWordUtilsLess21.getAllNetworkInfo(null));
        assertSame(mobile, helper.getNetworkInfo());
        // getSignLevel passes through the level that the SignalStrength reports.
        assertEquals(3, helper.getSignLevel(new SignalStrength() {
            @Override
            public int getLevel() {
                return 3;
            }
        }));
        // The hidden getNetworkClass is gone at this SDK.
        assertEquals(-1, helper.getNetworkType());
    }

    @Test
    public void flyModeWritesSettingAndBroadcasts() {
        // The global airplane setting is unset here, so the helper starts out reporting airplane
        // mode off.
        assertFalse(helper.isFlyMode());
        // switchFlyMode writes AIRPLANE_MODE_ON as 1 and sends ACTION_AIRPLANE_MODE_CHANGED with
        // state true; isFlyMode then reads the setting back.
        helper.switchFlyMode(true);

        assertEquals(1, Settings.Global.getInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0));
        assertTrue(helper.isFlyMode());
        // Index 0 is the airplane broadcast, so the helper sent no other broadcast first.
        Intent sent = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_AIRPLANE_MODE_CHANGED, sent.getAction());
        assertTrue(sent.getBooleanExtra("state", false));
    }
}
