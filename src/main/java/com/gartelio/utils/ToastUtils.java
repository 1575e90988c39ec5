/*
 * Shows centered toasts with a custom layout: message text plus an icon. The overloads narrow down
 * to show(context, text, duration, imgCode), which maps the code to a drawable and calls
 * showWithImgRes. One static Toast is kept, and each new show cancels the one before it.
 */
package com.gartelio.utils;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gartelio.utils.log.LogUtils;

/**
 * 自定义的Toast
 */
public class ToastUtils {
    private final static String TAG = ToastUtils.class.getSimpleName();
    /**
     * Holds the last toast shown so the next call can cancel it. It is static, so it is shared by
     * all callers.
     */
    private static Toast mToast = null;

    /**
     * getImageRes maps these codes to icons. DEFAULT and WARNING both give the warning icon.
     */
    public static final int IMG_CODE_DEFAULT   = 0x00;  //默认值 warning
    public static final int IMG_CODE_WARNING   = 0x01;  //警告
    public static final int IMG_CODE_SUCCESS   = 0x02;  //通过
    public static final int IMG_CODE_FAIL      = 0x03;  //失败
    public static final int IMG_CODE_BUSY      = 0x04;  //系统繁忙
    public static final int IMG_CODE_UNGELIVABLE  = 0x05;  //非法输入

    public static void show(Context context, CharSequence text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, int text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void showLong(Context context, CharSequence text) {
        show(context, text, Toast.LENGTH_LONG);
    }

    public static void showLong(Context context, int text) {
        show(context, text, Toast.LENGTH_LONG);
    }

    public static void show(Context context, CharSequence text, int duration) {
        show(context, text, duration, IMG_CODE_DEFAULT);
    }

    public static void show(Context context, int text, int duration) {
        // The resource id is turned into a string first, so resource and text calls end in the
        // same path.
        show(context, context.getString(text), duration);
    }

    public static void show(Context context, CharSequence text, int duration, int imgCode) {
        showWithImgRes(context, text, duration, getImageRes(imgCode));
    }

    public static void showWithImgRes(Context context, CharSequence text, int duration, @DrawableRes int imgRes) {
        // Cancelling first keeps rapid calls from queueing toasts one after another.
        if (mToast != null) {
            mToast.cancel();
        }
        // The toast uses the application context, but the view below is inflated with the caller's
        // context.
        mToast = Toast.makeText(context.getApplicationContext(), text, duration);
        mToast.setGravity(Gravity.CENTER, 0, 0);
        LayoutInflater inflater = LayoutInflater.from(context);
        // The inflated root is cast to LinearLayout, so the root of custom_toast must be one.
        LinearLayout ll = (LinearLayout) inflater.inflate(R.layout.custom_toast, null);
        TextView tvMsg = ll.findViewById(R.id.tvMsg);
        final ImageView img0 = ll.findViewById(R.id.img0);

        img0.setImageResource(imgRes);


        tvMsg.setText(text);
        // Replaces the default view made by makeText; the text shown comes from tvMsg.
        mToast.setView(ll);
        mToast.show();
    }
    @Deprecated
    public static void hideToast() {
    }

    @DrawableRes
    private static int getImageRes(int imgCode) {
        int res;
        switch (imgCode) {
            case IMG_CODE_WARNING:
                res = R.mipmap.warning_;
                break;
            case IMG_CODE_SUCCESS:
                res = R.mipmap.successful_hints_;
                break;
            case IMG_CODE_FAIL:
                res = R.mipmap.fail_;
                break;
            case IMG_CODE_BUSY:
                res = R.mipmap.busy_system;
                break;
            case IMG_CODE_UNGELIVABLE:
                res = R.mipmap.ungelivable_;
                break;
            case IMG_CODE_DEFAULT:
                res = R.mipmap.warning_;
                break;
            default:
                res = R.mipmap.warning_;
                LogUtils.d(TAG, "toast 的默认图片以后更改  按理说 默认值应该是空");
                break;
        }
        return res;
    }
}
