/*
 * Fixes the on-disk log layout: a Log root under external storage with normal, crash, anr and one
 * more subfolder, a sibling cache folder, and the per-file size limits of 20 MiB for normal logs
 * and 1 MiB for crash logs.
 */
package com.gartelio.utils.log;

import android.os.Environment;

import java.io.File;

public class LogConstants {
    /**
     * Computed once when the class loads, so every path reflects the storage directory at that
     * moment.
     */
    public final static String LOG_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "GarteLio"+ File.separator + "Log";
    public final static String NORMAL_LOG_PATH = LOG_PATH + File.separator + "normal";
    public final static String CRASH_LOG_PATH = LOG_PATH + File.separator + "crash";
    public final static String ANR_LOG_PATH = LOG_PATH + File.separator + "anr";
    public final static String LOG_CACHE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator+ "GarteLio" + File.separator + "cache";
    public final static String RECORD_LOG_PATH =  LOG_PATH + File.separator+"NT96687";
    /**
     * 单文件最大日志缓存容量
     */
    public final static int NORMAL_LOG_MAX_SIZE = 20 * 1024 * 1024;
    /**
     * 单文件最大闪退日志缓存容量
     */
    public final static int CRASH_LOG_MAX_SIZE = 1 * 1024 * 1024;
}
