/*
 * Tests HikContentResolver's key-value store end to end. Values are written and read back through
 * the SettingProvider registered under the resolver's authority. Each URI keeps its own keys, and
 * a null context makes writing do nothing and reading give null.
 */
package com.gartelio.utils;

import static com.gartelio.utils.HikContentResolver.getValue;
import static com.gartelio.utils.HikContentResolver.replaceValue;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.gartelio.provider.SettingProvider;
import com.gartelio.utils.HikContentResolver.KEY;
import com.gartelio.utils.HikContentResolver.URI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HikContentResolverTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void registerProvider() {
        // Runs before every test so the resolver's URIs reach an empty in-memory provider instead
        // of failing to resolve.
        Robolectric.setupContentProvider(SettingProvider.class, HikContentResolver.AUTHORITY);
    }

    @Test
    public void replaceValueStoresThenReplaces() {
        replaceValue(context, URI.SETTING_URI, KEY.AUTO_SCREEN_TIME, "30");
        assertEquals("30", getValue(context, URI.SETTING_URI, KEY.AUTO_SCREEN_TIME));
        // Writing the same key again must overwrite the earlier value, so only the newer one can
        // be read.
        replaceValue(context, URI.SETTING_URI, KEY.AUTO_SCREEN_TIME, "60");
        assertEquals("60", getValue(context, URI.SETTING_URI, KEY.AUTO_SCREEN_TIME));
    }

    @Test
    public void urisKeptApartMissingKeyAndNullContext() {
        replaceValue(context, URI.OTHER_URI_PIP, KEY.DBA_HIDE, "1");
        replaceValue(context, URI.OTHER_URI_CONTACT, KEY.DBA_HIDE, "0");
        assertEquals("1", getValue(context, URI.OTHER_URI_PIP, KEY.DBA_HIDE));
        assertEquals("0", getValue(context, URI.OTHER_URI_CONTACT, KEY.DBA_HIDE));
        // OTHER_URI never received DBA_HIDE, so the provider returns no cursor and getValue
        // reports null.
        assertNull(getValue(context, URI.OTHER_URI, KEY.DBA_HIDE));

        assertNull(getValue(context, URI.SETTING_URI, KEY.PLATE_NUM));
        // With a null context, replaceValue must return quietly without writing anything, and
        // getValue must give null.
        replaceValue(null, URI.SETTING_URI, KEY.PLATE_NUM, "A12345");
        assertNull(getValue(context, URI.SETTING_URI, KEY.PLATE_NUM));
        assertNull(getValue(null, URI.SETTING_URI, KEY.PLATE_NUM));
    }
}
