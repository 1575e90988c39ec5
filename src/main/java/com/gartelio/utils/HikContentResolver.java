/*
 * Reads and writes named string settings through the content provider at AUTHORITY. URI holds the
 * provider paths, and KEY holds the setting names passed as the query selection. getValue asks the
 * provider for one name and returns column 0 of the first row. replaceValue packs a name and value
 * into ContentValues and then inserts or updates, depending on whether a query returns a cursor.
 * Both methods run under the class monitor and mLock, so calls from any thread are serialized.
 */
package com.gartelio.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

/**
 * 用于 获取/存入 内容
 */
public class HikContentResolver {
    /**
     * Every URI string below is built from this authority, so changing it moves all of them
     * together.
     */
    public static final String AUTHORITY = "com.gartelio.provider";

    /**
     * Plain strings rather than Uri objects; getValue and replaceValue parse them with Uri.parse
     * on every call.
     */
    public static class URI {
        /**设置相关的 uri*/
        public static final String SETTING_URI = "content://" + AUTHORITY + "/setting";
        /**其他信息的uri 比如盲区等级 等*/
        public static final String OTHER_URI = "content://" + AUTHORITY + "/other";
        /**pip 开关的uri*/
        public static final String OTHER_URI_PIP = "content://" + AUTHORITY + "/other/9";
        /**eDog 安全提醒的uri*/
        public static final String OTHER_URI_EDOG = "content://" + AUTHORITY + "/other/8";
        /**audio 音源切换的 uri*/
        public static final String OTHER_URI_AUDIO = "content://" + AUTHORITY + "/other/7";
        /**证书相关的 uri*/
        public static final String OTHER_URI_CERT = "content://" + AUTHORITY + "/other/10";
        /**视频监控广告屏幕是否已经播放完成uri**/
        public static final String OTHER_URI_ADV = "content://" + AUTHORITY + "/other/11";
        public static final String OTHER_URI_XX = "content://" + AUTHORITY + "/other/12";
        /**连接状态的 uri**/
        public static final String OTHER_URI_CONNECT_STATE = "content://" + AUTHORITY + "/other/13";
        /**联系人信息通知*/
        public static final String OTHER_URI_CONTACT = "content://" + AUTHORITY + "/other/contact";
        public static class OTHER {

        }
    }
    /**
     * Shared by getValue and replaceValue. Each method holds it inside its own class-level
     * synchronized lock.
     */
    private static Object mLock = new Object();
    /**
     * In replaceValue this column carries the setting name, and value2 carries its value.
     */
    public static final String CONTENT_VALUE_KEY_1 = "value1";
    public static final String CONTENT_VALUE_KEY_2 = "value2";
    /**
     * 用作 contentResolver.query的selection参数
     */
    public static class KEY {
        /**背倒车 摄像头开关*/
        public static final String BACK_CAMERA_SETTING = "back_camear_setting";
        /**倒车模式的摄像头开关*/
        public static final String REVERSE_CAMERA_SETTING = "daoche_camear_setting";
        /**自动息屏时间设置*/
        public static final String AUTO_SCREEN_TIME = "auto_screen_time";
        /**mcu软件版本号*/
        public static final String MCU_SOFTWARE_VERSION = "mcu_software_version";
        /**mcu硬件版本号*/
        public static final String MCU_HARDWARE_VERSION = "mcu_hardware_version";
        /**以下为 dba开发板配置*/
        /**疲劳驾驶 0 关闭 1 开启*/
        public static final String DBA_FATIGUE_DRIVING = "dba_fatigue_driving";
        /**打电话 0 关闭 1 开启*/
        public static final String DBA_CALL_UP = "dba_call_up";
        /**抽烟*/
        public static final String DBA_SMOKING = "dba_smoking";
        /**离岗*/
        public static final String DBA_DEPARTURE = "dba_departure";
        /**遮挡*/
        public static final String DBA_HIDE = "dba_hide";
        /**未系安全带*/
        public static final String DBA_NOT_EWARING_SEATBELT = "dba_not_wearing_seatbelt";
        /**acc off 高通平台 关机时间*/
        public static final String ACC_OFF_QUALCOMM_SHUTDOWN_TIME = "acc_off_qualcomm_shutdown_time";
        /**acc off 联发科平台 关机时间*/
        public static final String ACC_OFF_LINKWIN_SHUTDOWN_TIME = "acc_off_linkdown_shutdown_time";
        /**以上为 dba开发板配置 端口1/是否开启dba报警*/
        public static final String DBA_ALARM_ENABLE = "dba_alarm_enable";
        /**************************以下为 808标准协议部分****************************/
        /**协议ip 地址 905国标*/
        public static final String PROTOCOL_IP_905 = "protocol_ip_905";
        /**协议 端口 905国标*/
        public static final String PROTOCOL_PORT_905 = "protocol_port_905";
        /**协议 终端id*/
        public static final String DEVICE_ID_905= "device_id_905";
        /**协议ip 地址*/
        public static final String PROTOCOL_IP = "protocol_ip";
        /**协议 端口*/
        public static final String PROTOCOL_PORT = "protocol_port";
        /**协议 车牌颜色*/
        public static final String PLATE_NUM_COLOR = "plate_num_color";
        /**协议平台 地址*/
        public static final String PLATFORM_IP = "platform_ip";
        /**协议平台 端口*/
        public static final String PLATFORM_PORT = "platform_port";
        /**协议codec 地址*/
        public static final String GATEWAY_IP = "gateway_ip";
        /**协议codec 端口*/
        public static final String GATEWAY_PORT = "gateway_port";

        public static final String PHONE_NUM = "phone_num";
        public static final String DEVICE_ID = "device_id";
        public static final String PLATE_NUM = "plate_num";
        public static final String NEED_PASSWORD = "need_pwd";
        public static final String PASSWORD = "password";
        /**************************以上为 808标准协议部分****************************/
        public static final String NO_NEED_FACE_RECO = "no_need_face";

        public static final String MCU_NEED_RESET = "mcu_need_reset";
        /**驾驶员信息**/
        public static final String DRIVER_NAME = "driver_name";
        public static final String DRIVER_COMPANY = "driver_company";
        public static final String ANDROID_VERSION = "android_version";   //Android 版本更新
        public static final String ANDROID_UPDATE_TOKEN = "android_update_token";   //Android 版本更新成功与否标志
        public static final String SAVE_NMEA_DATA = "save_nmea_data";    //SAVE NMEA DATA

        /**
         * acc off 状态 0 acc off 1 非acc off 2 只判断acc off 不需要 update数据库
         */
        public static final String ACC_OFF_STATE = "acc_off_state";         //ACC OFF STATE
    }

    /**
     * 获取值
     * @param context       context 可为null
     * @param uri           uri
     * @param selectName    需要获取的数据选项
     * @return 对应的Value
     */
    public synchronized static String getValue(Context context, String uri, String selectName) {
        // A null context gives the same null as a missing setting, so callers cannot tell the two
        // apart.
        if (context == null) return null;
        Cursor cursor = null;
        // Both methods take the class monitor first and mLock second, always in that order, so the
        // two cannot deadlock each other.
        synchronized (mLock){
            try {

                // The projection is null, so the result depends on whatever column the provider
                // puts first.
                cursor = context.getContentResolver().query(Uri.parse(uri), null, selectName, null, null);
                Log.d("HikContentResolver", "cursor=" + cursor + ",selectName=" + selectName);
                String value = null;
                if(cursor != null) {
                    // An empty cursor skips this and returns null, the same result as no row.
                    if (cursor.moveToFirst()) {
                        value = cursor.getString(0);
                    }
                    Log.d("HikContentResolver", "value=" + value);
                    // Returning inside try still runs the finally block, so the cursor is closed
                    // on this path too.
                    return value;
                }

            } catch (Exception e) {
                // Any exception is only printed, and control falls through to the null return
                // below.
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            // Reached when the provider returned no cursor or the query threw.
            return null;
        }

    }

    /**
     *
     * @param context   context 可为null
     * @param uri       uri
     * @param name      需要设置的数据选项
     * @param value     对应的值
     */
    public synchronized static void replaceValue(Context context, String uri, String name, String value) {
        // A null context makes the call do nothing, with no error.
        if (context == null) return;
        Cursor cursor = null;
        synchronized (mLock) {
            try {
                ContentValues values = new ContentValues();
                values.put(CONTENT_VALUE_KEY_1, name);
                values.put(CONTENT_VALUE_KEY_2, value);

                // This query only tests for presence, and no row is read from it. Any non-null
                // cursor, even an empty one, leads to the update branch.
                cursor = context.getContentResolver().query(Uri.parse(uri), null, name, null, null);
                // For example, a provider that returns null for "plate_num" gets an insert of
                // {value1="plate_num", value2=value}.
                if (cursor == null) {
                    /**没有数据 插入*/
                    context.getContentResolver().insert(Uri.parse(uri), values);
                } else {
                    /**已经有数据 更新*/
                    context.getContentResolver().update(Uri.parse(uri), values, null, null);
                }
            } catch (Exception e) {
                // Insert and update failures are only printed; the caller gets no signal that the
                // write did not happen.
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }
}
