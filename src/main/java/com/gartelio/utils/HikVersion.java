/*
 * Reads the CUSTOM_PROJECT entry from /system/etc/version.properties on every init call, with
 * nothing cached.
 */
package com.gartelio.utils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class HikVersion {
    public static final String BASE_LINE = "normal";//基线
    public static final String JINGHUA = "jinghua";
    public static final String BYD = "byd";
    public static final String QIHUA = "qihua";
    public static final String ORANGE = "orange";

    public static String init(){
        // "normal" (equal to BASE_LINE) is kept only when opening or loading the file throws. If
        // the file loads without CUSTOM_PROJECT, getProperty gives null and init returns null.
        String result = "normal";
        Properties prop = new Properties();
        InputStream fis = null;
        try {
            fis = new FileInputStream("/system/etc/version.properties");
            prop.load(fis);
            result = prop.getProperty("CUSTOM_PROJECT");
        } catch (Exception e1) {
            e1.printStackTrace();
        }finally {
            if(fis != null){
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }
}
