/*
 * Reads and writes Android system properties by looking up the platform's
 * android.os.SystemProperties class through reflection, so callers need no compile-time access to
 * it. Every accessor resolves the class and method anew on each call, invokes it and converts the
 * result. Reflection failures become null, a caller-supplied default, 0, false or a silent no-op,
 * depending on the method. The key constants name the properties the program reads, and the int
 * constants give values some of them carry.
 */
package com.gartelio.utils.system;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Declared abstract and holding only static members, so it is used through the class name and
 * never instantiated directly.
 */
public abstract class SystemProperties {
    private final static String TAG = "SystemProperties";
    /**
     * Resolved with Class.forName in every accessor; if the class is absent, as on a plain JVM,
     * each accessor takes its fallback path.
     */
    private static final String className = "android.os.SystemProperties";

    //是否禁止St打开其他应用
    public static final String IS_START_ACTIVITY_DISABLE = "sys.hk.startActivity.disable";
    //是否禁止home键
    public static final String IS_HOME_DISABLE = "sys.hk.disableHome";
    //是否禁止休眠
    public static final String IS_SLEEP_DISABLE = "sys.hk.diableSleep";
    //是否禁止wifi操作
    public static final String IS_WIFI_DISABLE = "sys.hk.wifiDisable";
    //是否禁止语音
    public static final String IS_VOICE_DISABLE = "sys.hk.diableVoice";
    //是否正在升级系统
    public static final String IS_SYSTEM_UPGRADING = "sys.hk.isSysUp";
    //是否禁止重置网络
    public static final String IS_REOP_NET_DISABLE = "sys.hk.net.disReset";
    //是否正在测试中
    public static final String IS_FACTORY_TESTING = "sys.hk.isTesting";
    //是否已经更改过Ip
    public static final String IS_ALREADY_CHANGEIP = "sys.hk.already.changeip";
    //是否已经签到
    public static final String IS_DRIVER_SIGN_IN = "sys.hk.is.signIn";
    //与hisDaemon连接是否出错
    public static final String IS_HIS_CONNECT_ERROR = "sys.isHis.connect.error";
    //是否进入编辑模式
    public static final String IS_EDIT_MODE = "sys.hk.isEditMode";
    //DDR型号
    public static final String DEVICE_DDR = "persist.sys.hk.ddr";
    //序列号
    public static final String DEVICE_SERIAL_NUM = "persist.sys.hk.serialNum";
    //校验码
    public static final String DEVICE_CODE = "persist.sys.hk.code";
    //设备类型
    public static final String DEVICE_TYPE = "persist.sys.hk.deviceType";
    //固件版本
    public static final String DEVICE_FIRM_VERSION = "persist.sys.hk.firmVersion";
    //固件日期
    public static final String DEVICE_FIRM_DATE = "persist.sys.hk.firmDate";
    //车钥匙状态
    public static final String ACC_STATE = "sys.hik.accstate";
    /**
     * Values compared against the integer read from ACC_STATE, where 1 means off and 2 means on.
     */
    public static final int ACC_STATE_OFF = 1;
    public static final int ACC_STATE_ON = 2;
    //开机启动方式
    public static final int POWERON_MCU = 0;
    /**
     * Power-on source codes: 0 for the MCU and 1 for Android.
     */
    public static final int POWERON_ANDROID = 1;
    //芯片型号
    public static final String PRODUCT_DEVICE = "ro.product.device";
    //是否处于护车模式
    public static final String IS_PROTECT_MODE = "sys.hik.acc.protectMode";
    //是否正在压缩日志
    public static final String LOG_IS_ZIPING = "sys.hik.logfile.ziping";
    //是否开启日志
    public static final String LOG_IS_ENABLE = "sys.hik.log.enable";
    //是否屏幕开启
    public static final String IS_SCREEN_SHOW = "sys.hk.isScreenShow";
    public static final String REVERSE_CAMERA_SETTING = "sys.hi.daoche_camear_setting";

    //get 有参方法，String类型
    public static final String get(String key) {
        try {
            // Method.invoke ignores the receiver when the target method is static, so this
            // throwaway Object only fills that argument.
            Object object = new Object();
            Class<?> clazz = Class.forName(className);
            Method method = clazz.getMethod("get", new Class[]{String.class});
            Object obj = method.invoke(object, new Object[]{key});
            // String.valueOf turns a null result into the text "null" rather than returning null,
            // so a real null from this method means the reflective lookup or call failed.
            return String.valueOf(obj);
        } catch (ClassNotFoundException e) {
            return null;
        } catch (NoSuchMethodException e) {
            return null;
        } catch (IllegalAccessException e) {
            return null;
        } catch (InvocationTargetException e) {
            return null;
        }
    }

    //get 有参方法，String类型
    public static final String get(String key, String def) {
        // Uses the same lookup as get(key) but forwards def to the two-argument platform get, and
        // every reflective failure below also yields def.
        try {
            Object object = new Object();
            Class<?> clazz = Class.forName(className);
            Method method = clazz.getMethod("get", new Class[]{String.class, String.class});
            Object obj = method.invoke(object, new Object[]{key, def});
            return String.valueOf(obj);
        } catch (ClassNotFoundException e) {
            return def;
        } catch (NoSuchMethodException e) {
            return def;
        } catch (IllegalAccessException e) {
            return def;
        } catch (InvocationTargetException e) {
            return def;
        }
    }

    //get 有参方法，Int类型
    public static int getInt(String key) {

        try {
            // Parses the text from get(key). "42" gives 42. An empty or non-numeric value throws
            // NumberFormatException, and a failed lookup (null) throws NullPointerException on
            // toString. Both reach the catch and give 0, so a stored 0 cannot be told apart from a
            // missing value.
            return Integer.valueOf(get(key).toString());
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    //get 有参方法，Int类型
    public static final int getInt(String key, int def) {
        // Calls the platform getInt directly instead of parsing text, and returns def on any of
        // the four reflection failures.
        try {
            Object object = new Object();
            Class<?> clazz = Class.forName(className);
            Method method = clazz.getMethod("getInt", new Class[]{String.class, int.class});

            Object obj = method.invoke(object, new Object[]{key, def});
            return (Integer) obj;
        } catch (ClassNotFoundException e) {
            return def;
        } catch (NoSuchMethodException e) {
            return def;
        } catch (IllegalAccessException e) {
            return def;
        } catch (InvocationTargetException e) {
            return def;
        }
    }

    //get 有参方法，Long类型
    public static final long getLong(String key, long def) {
        try {
            Object object = new Object();
            Class<?> clazz = Class.forName(className);
            Method method = clazz.getMethod("getLong", new Class[]{String.class, long.class});
            Object obj = method.invoke(object, new Object[]{key, def});
            // The reflective call returns the primitive long boxed as a Long, which this cast
            // unboxes.
            return (Long) obj;
        } catch (ClassNotFoundException e) {
            return def;
        } catch (NoSuchMethodException e) {
            return def;
        } catch (IllegalAccessException e) {
            return def;
        } catch (InvocationTargetException e) {
            return def;
        }
    }

    //get 有参方法 boolean类型
    public static boolean getBoolean(String key) {
        try {
            // Boolean.valueOf yields true only for "true" in any letter case, so "1" or "yes" read
            // as false. Only a failed lookup, where get returns null and toString throws, reaches
            // the catch.
            return Boolean.valueOf(get(key).toString());
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    //get 有参方法 boolean类型
    public static final boolean getBoolean(String key, boolean def) {
        try {
            Object object = new Object();
            Class<?> clazz = Class.forName(className);
            Method method = clazz.getMethod("getBoolean", new Class[]{String.class, boolean.class});

            Object obj = method.invoke(object, new Object[]{key, def});
            // Follows the same pattern as getInt(key, def), with the result unboxed from a
            // Boolean.
            return (Boolean) obj;
        } catch (ClassNotFoundException e) {
            return def;
        } catch (NoSuchMethodException e) {
            return def;
        } catch (IllegalAccessException e) {
            return def;
        } catch (InvocationTargetException e) {
            return def;
        }
    }

    //get 有参方法 String类型
    public static final String getString(String key, String def) {
        try {
            Object object = new Object();
            Class<?> clazz = Class.forName(className);
            Method method = clazz.getMethod("get", new Class[]{String.class, String.class});

            Object obj = method.invoke(object, new Object[]{key, def});
            // Unlike get(key, def), this casts instead of calling String.valueOf, so a null from
            // the platform comes back as null rather than the text "null".
            return (String) obj;
        } catch (ClassNotFoundException e) {
            return def;
        } catch (NoSuchMethodException e) {
            return def;
        } catch (IllegalAccessException e) {
            return def;
        } catch (InvocationTargetException e) {
            return def;
        }
    }

    //set 有参方法，失败时忽略
    public static final void set(String key, String val) {
        try {
            Object object = new Object();
            Class<?> clazz = Class.forName(className);
            Method method = clazz.getMethod("set", new Class[]{String.class, String.class});
            // Any reflection failure is swallowed by the empty catch blocks below, so the caller
            // gets no signal when the property was not written.
            method.invoke(object, new Object[]{key, val});
        } catch (ClassNotFoundException e) {
        } catch (NoSuchMethodException e) {
        } catch (IllegalAccessException e) {
        } catch (InvocationTargetException e) {
        }
    }
}
