/*
 * Installs a process-wide crash handler and initialises LogUtils when the app starts, then leaves
 * the crash reaction to a subclass hook. On an uncaught exception the handler sends the stack
 * trace to logcat, calls unCaughtException, trims the per-process crash folder, writes the trace
 * to a new timestamped file, and kills its own process. The per-process folder name comes from
 * getCurProcessName, which is also what LogUtils.init uses to name its own folders.
 */
package com.gartelio.utils.log;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.gartelio.utils.file.FileTimeComparator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public abstract class LogApplication extends Application {
    /**
     * The folder is trimmed before the new file is written, so it can hold this count plus one
     * after a crash. listFiles counts every entry, including the A/B/C.txt files that LogUtils
     * creates in the same folder.
     */
    private int MAX_LOG_NUMBERS = 20;// 错误日志最多保存，单位：条

    /**
     * Matches this pid against the running processes and falls back to the manifest process name
     * if no entry matches; dots and colons become underscores, so "a.b:c" gives "a_b_c".
     */
    public String getCurProcessName() {
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName.replace(".", "_").replace(":", "_");
            }
        }
        return getApplicationInfo().processName.replace(".", "_").replace(":", "_");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The handler is installed before LogUtils.init, so a crash during init already reaches
        // it.
        new CrashHandler(this);
        LogUtils.init(this);
    }

    /**
     * Runs on the crashing thread before the crash file is written; an Exception it throws is
     * caught and printed, so the file is still written.
     */
    public abstract void unCaughtException(Thread t, Throwable e);

    public class CrashHandler implements Thread.UncaughtExceptionHandler {

        private Context mContext;// 环境上下文
        private Thread.UncaughtExceptionHandler defaultUncaught;// 系统默认的UncaughtException处理类

        public CrashHandler(Context context) {
            this.mContext = context;
            defaultUncaught = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);// 设置该CrashHandler为程序的默认处理器
        }

        /**
         * 当UncaughtException发生时会转入该函数来处理
         */
        @Override
        public void uncaughtException(Thread thread, Throwable ex) {
            // Logged first so the trace is visible even if writing the file fails.
            Log.i("CRASH", Log.getStackTraceString(ex));
            try {
                unCaughtException(thread, ex);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 诊断信息
            String crashDirPath = LogConstants.CRASH_LOG_PATH + File.separator + getCurProcessName();
            Log.i("CRASH", "crashDirPath "+crashDirPath);
            File crashDir = new File(crashDirPath);
            if (!crashDir.exists() || !crashDir.isDirectory()) {
                crashDir.mkdirs();
            }
            // limit;
            File[] crashLogs = crashDir.listFiles();
            // Sorts with FileTimeComparator(true) and deletes the first length minus 20 entries in
            // that order; with 25 entries the first 5 go.
            if (crashLogs != null && crashLogs.length > MAX_LOG_NUMBERS) {
                List<File> crashLogList = new ArrayList<>();
                for (int i = 0; i < crashLogs.length; i++) {
                    crashLogList.add(crashLogs[i]);
                }
                Collections.sort(crashLogList, new FileTimeComparator(true));
                for (int j = 0; j < crashLogs.length - MAX_LOG_NUMBERS; j++) {
                    crashLogList.get(j).delete();
                }
            }
            // add new one
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
            // Names the file with a 14-digit timestamp and no extension; a second crash in the
            // same second deletes and replaces the first file.
            File logFile = new File(crashDirPath + File.separator + format.format(System.currentTimeMillis()));
            if (logFile.exists()) {
                logFile.delete();
            }
            try {
                logFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                FileOutputStream fileOutputStream = new FileOutputStream(logFile);
                fileOutputStream.write(Log.getStackTraceString(ex).getBytes());
                fileOutputStream.flush();
                fileOutputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // Ends the process with a shell kill of its own pid; a failure is only printed.
                Runtime.getRuntime().exec("kill " + android.os.Process.myPid() + "\r\n");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

}
