/*
 * Checks that ToastUtils shows one custom toast at a time. It fills the message view and picks the
 * icon from the result code, falling back to a warning icon when the code is unknown or not given.
 */
package com.gartelio.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ToastUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Reads the resource id that the icon drawable was loaded from, through its Robolectric
     * shadow.
     */
    private static int iconOf(Toast toast) {
        ImageView img = toast.getView().findViewById(R.id.img0);
        return shadowOf(img.getDrawable()).getCreatedFromResId();
    }

    private static CharSequence textOf(Toast toast) {
        return ((TextView) toast.getView().findViewById(R.id.tvMsg)).getText();
    }

    @Test
    public void showPutsMessageAndIconOfCodeInOneToast() {
        ToastUtils.show(context, "Saved", Toast.LENGTH_SHORT, ToastUtils.IMG_CODE_SUCCESS);

        Toast toast = ShadowToast.getLatestToast();
        assertEquals("Saved", textOf(toast).toString());
        assertEquals(R.mipmap.successful_hints_, iconOf(toast));
    }

    @Test
    public void unknownCodeResourceTextAndReplacement() {
        // A code that ToastUtils does not map falls back to the warning icon.
        ToastUtils.show(context, "first", Toast.LENGTH_SHORT, 0x7F);
        Toast first = ShadowToast.getLatestToast();
        assertEquals(R.mipmap.warning_, iconOf(first));

        // The string-resource overload resolves the text itself and uses the long duration. Having
        // no code, it also shows the warning icon.
        ToastUtils.showLong(context, android.R.string.ok);
        Toast second = ShadowToast.getLatestToast();
        assertEquals(context.getString(android.R.string.ok), textOf(second).toString());
        assertEquals(Toast.LENGTH_LONG, second.getDuration());
        assertEquals(R.mipmap.warning_, iconOf(second));
        // Showing the second toast cancels the first, so only one toast is on screen.
        assertTrue(shadowOf(first).isCancelled());
    }
}
