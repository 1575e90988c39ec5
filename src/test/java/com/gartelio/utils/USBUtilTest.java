/*
 * Runs the USB and TF-card helpers where no storage exists. Every check must report nothing
 * present, sizes must come back as empty strings and formatting must fail.
 */
package com.gartelio.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The mounts, /storage and the version file are the head unit's; here none of them is present. */
@RunWith(RobolectricTestRunner.class)
public class USBUtilTest {

    @Test
    public void withoutHeadUnitNothingIsMountedOrFormatted() {
        // With no version file, init falls back to the base line.
        assertEquals(HikVersion.BASE_LINE, HikVersion.init());
        assertFalse(USBUtil.isUSBMounted());
        assertFalse(USBUtil.isTFCardMounted());
        assertFalse(USBUtil.isUsbExist());
        assertEquals("", USBUtil.getTfTotalSize());
        assertEquals("", USBUtil.getTfAvailableSize());
        assertFalse(USBUtil.formatTfCard(RuntimeEnvironment.getApplication()));
    }
}
