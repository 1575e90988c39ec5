/*
 * Checks that SystemProperties values round-trip through the string, int, long and boolean
 * getters. It also checks the default each getter gives for a key that was never set.
 */
package com.gartelio.utils.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SystemPropertiesTest {

    @Test
    public void setThenGetTyped() {
        SystemProperties.set(SystemProperties.DEVICE_SERIAL_NUM, "SN-42");
        assertEquals("SN-42", SystemProperties.get(SystemProperties.DEVICE_SERIAL_NUM));
        assertEquals("SN-42", SystemProperties.get(SystemProperties.DEVICE_SERIAL_NUM, "none"));
        assertEquals("SN-42", SystemProperties.getString(SystemProperties.DEVICE_SERIAL_NUM, "def"));

        SystemProperties.set(SystemProperties.ACC_STATE, "2");
        // The string 2 parses to ACC_STATE_ON as an int and to 2 as a long, with or without a
        // default.
        assertEquals(SystemProperties.ACC_STATE_ON, SystemProperties.getInt(SystemProperties.ACC_STATE));
        assertEquals(SystemProperties.ACC_STATE_ON, SystemProperties.getInt(SystemProperties.ACC_STATE, 0));
        assertEquals(2L, SystemProperties.getLong(SystemProperties.ACC_STATE, 0L));

        SystemProperties.set(SystemProperties.IS_EDIT_MODE, "true");
        // The string true reads back as boolean true.
        assertTrue(SystemProperties.getBoolean(SystemProperties.IS_EDIT_MODE));
        assertTrue(SystemProperties.getBoolean(SystemProperties.IS_EDIT_MODE, false));
    }

    @Test
    public void missingKeysGiveDefaults() {
        String missing = "sys.hk.not.set";
        // An unset key returns each supplied default unchanged.
        assertEquals("none", SystemProperties.get(missing, "none"));
        assertEquals(7, SystemProperties.getInt(missing, 7));
        // Without a default argument, an unset key gives 0 from getInt and false from getBoolean.
        assertEquals(0, SystemProperties.getInt(missing));
        assertEquals(9L, SystemProperties.getLong(missing, 9L));
        assertTrue(SystemProperties.getBoolean(missing, true));
        assertFalse(SystemProperties.getBoolean(missing));
        assertEquals("def", SystemProperties.getString(missing, "def"));
    }
}
