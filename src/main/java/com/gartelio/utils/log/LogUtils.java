/*
 * A static logger. d goes only to logcat, while i and e also queue the message for a background
 * WriteThread that appends queued lines to one of three rotating files, A/B/C.txt, in the
 * per-process normal folder. init must run first, and LogApplication.onCreate calls it. It sets
 * the process name, creates the folders and files, starts the writer, and registers a shutdown
 * receiver. The current file, its stream and the last check time are static state shared by the
 * writer thread and that receiver.
 */
package com.gartelio.utils.log;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.SystemClock;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;

import com.gartelio.utils.system.SystemProperties;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public class LogUtils {
    private static String TAG = LogUtils.class.getSimpleName();
    private static Context ctx;
    /**
     * Names the per-process folders; it keeps this value when getCurProcessName returns an empty
     * name.
     */
    private static String process = "invalid_process";

    private static File normalFileA = null;
    private static File normalFileB = null;
    private static File normalFileC = null;
    private static File crashFileA = null;
    private static File crashFileB = null;
    private static File crashFileC = null;

    private static File lastNormalLogFile = null;
    /**
     * Holds the elapsedRealtime in ms of the last rotation check; 0 makes the writer check on its
     * first pass.
     */
    private static long lastLogfileCheckTime = 0L;
    /**
     * The append stream on lastNormalLogFile. While it is null, the writer leaves queued lines in
     * place.
     */
    private static FileOutputStream lastOutputStream = null;
    private static SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS", Locale.CHINA);
    private static WriteThread writeThread = null;
    private static final String ACTION_SHUTDOWN = "android.intent.action.ACTION_SHUTDOWN";
    /**
     * On shutdown it stops the writer, which discards lines not yet written, then appends a "SHUT
     * DOWN" line and closes the stream.
     */
    private static BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i(TAG, "action:" + intent.getAction());
            if (TextUtils.equals(ACTION_SHUTDOWN, intent.getAction())) {
                if (writeThread != null) {
                    writeThread.interrupt();
                    writeThread = null;
                }
                if (lastOutputStream != null) {
                    try {
                        lastOutputStream.write((format.format(System.currentTimeMillis()) + " " + "SHUT DOWN \r\n").getBytes());
                        lastOutputStream.flush();
                        lastOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    lastOutputStream = null;
                }
            }
        }
    };

    /**
     * Logcat only; nothing is saved to file.
     */
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
        // Only the message is saved; the tag does not reach the file.
        saveLog(msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
        saveLog(msg);
    }

    public static void init(LogApplication context) {
        // A null context returns before the writer starts, so later i and e calls reach only
        // logcat.
        if (context == null) {
            Log.e(TAG, "context is null !!!");
            return;
        }
        ctx = context;
        String packageName = context.getCurProcessName();
        Log.i(TAG, "--->" + packageName + "<---");
        if (!TextUtils.isEmpty(packageName)) {
            process = packageName;
        }
        // initFile must run before the writer starts, because the writer's first pass calls
        // updateWriteInfo, which reads normalFileA.length().
        initFile();
        initLogWrite();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_SHUTDOWN);
        // The receiver keeps ctx as the registering context, so ctx must stay set.
        ctx.registerReceiver(receiver, filter);
    }

    /**
     * Returns false while the per-process stop-write property is true. Otherwise it returns true
     * only when the current file is an existing regular file larger than NORMAL_LOG_MAX_SIZE.
     */
    private static boolean isNeedSwitchFile() {
        if (SystemProperties.getBoolean("sys.hikautolog.isStopWrite_" + process.replace(".", "_"), false)) {
            return false;
        }
        if (lastNormalLogFile != null && lastNormalLogFile.exists() && lastNormalLogFile.isFile() && lastNormalLogFile.length() > LogConstants.NORMAL_LOG_MAX_SIZE) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The first call picks the first of A, B, C under 20 MiB (20,971,520 bytes), or empties A if
     * all three are full. Later calls do nothing while the zip property is set, only reopen a
     * missing stream while the file is under the limit, and otherwise rotate A→B→C→A and empty
     * the next file. Since this runs at most once per 60 s, a file can grow past the limit by up
     * to a minute of writes.
     */
    private static void updateWriteInfo() {
        if (lastNormalLogFile == null) {
            if (normalFileA.length() < LogConstants.NORMAL_LOG_MAX_SIZE) {
                lastNormalLogFile = normalFileA;
            } else if (normalFileB.length() < LogConstants.NORMAL_LOG_MAX_SIZE) {
                lastNormalLogFile = normalFileB;
            } else if (normalFileC.length() < LogConstants.NORMAL_LOG_MAX_SIZE) {
                lastNormalLogFile = normalFileC;
            } else {
                // All three files are at or above the limit, so A is deleted, recreated empty and
                // used.
                String normalFileAPath = normalFileA.getAbsolutePath();
                normalFileA.delete();
                normalFileA = new File(normalFileAPath);
                try {
                    normalFileA.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                lastNormalLogFile = normalFileA;
            }
            Log.i(TAG, "init io : " + lastNormalLogFile.getAbsolutePath());
            openLastNormalLogFile();
        } else {
            //zip信号量
            if (SystemProperties.getBoolean(SystemProperties.LOG_IS_ZIPING, false)) {
                Log.i(TAG, "LOG_IS_ZIPING  ");
                return;
            }
            // A file at or above the limit has its stream flushed and closed, and rotation
            // follows. A file below the limit keeps being appended to.
            if (!(lastNormalLogFile.length() < LogConstants.NORMAL_LOG_MAX_SIZE)) {
                if (lastOutputStream != null) {
                    try {
                        lastOutputStream.flush();
                        lastOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    lastOutputStream = null;
                }
            } else {
                // A stream that failed to open, or was closed at shutdown, is opened again.
                if (lastOutputStream == null) {
                    openLastNormalLogFile();
                }
                return;
            }
            // Each step moves to the next file in the cycle and deletes and recreates it, so
            // appending starts from an empty file.
            if (lastNormalLogFile.getAbsolutePath().equals(normalFileA.getAbsolutePath())) {
                String path = normalFileB.getAbsolutePath();
                if (normalFileB.exists()) {
                    normalFileB.delete();
                }
                try {
                    normalFileB = new File(path);
                    normalFileB.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                lastNormalLogFile = normalFileB;
            } else if (lastNormalLogFile.getAbsolutePath().equals(normalFileB.getAbsolutePath())) {
                String path = normalFileC.getAbsolutePath();
                if (normalFileC.exists()) {
                    normalFileC.delete();
                }
                try {
                    normalFileC = new File(path);
                    normalFileC.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                lastNormalLogFile = normalFileC;
            } else if (lastNormalLogFile.getAbsolutePath().equals(normalFileC.getAbsolutePath())) {
                String path = normalFileA.getAbsolutePath();
                if (normalFileA.exists()) {
                    normalFileA.delete();
                }
                try {
                    normalFileA = new File(path);
                    normalFileA.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                lastNormalLogFile = normalFileA;
            } else {
                String normalFileAPath = normalFileA.getAbsolutePath();
                normalFileA.delete();
                normalFileA = new File(normalFileAPath);
                try {
                    normalFileA.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                lastNormalLogFile = normalFileA;
            }
            Log.i(TAG, "update io : " + lastNormalLogFile.getAbsolutePath());
            openLastNormalLogFile();
        }
    }

    private static void openLastNormalLogFile() {
        try {
            // Opens in append mode so restarts keep existing content. On failure the stream stays
            // null, and the next 60 s check at the reopen branch tries again.
            lastOutputStream = new FileOutputStream(lastNormalLogFile, true);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the four per-process folders (normal, crash, cache, anr) and A/B/C.txt in the normal
     * and crash folders. Existing files are kept, so the first updateWriteInfo resumes at the
     * first file still under the limit.
     */
    private static void initFile() {
        String normalDir = LogConstants.NORMAL_LOG_PATH + File.separator + process;
        File logDir = new File(normalDir);
        if (!logDir.exists() || !logDir.isDirectory()) {
            logDir.mkdirs();
        }
        String crashDir = LogConstants.CRASH_LOG_PATH + File.separator + process;
        logDir = new File(crashDir);
        if (!logDir.exists() || !logDir.isDirectory()) {
            logDir.mkdirs();
        }

        String cacheDir = LogConstants.LOG_CACHE_PATH + File.separator + process;
        logDir = new File(cacheDir);
        if (!logDir.exists() || !logDir.isDirectory()) {
            logDir.mkdirs();
        }

        // anr init
        String anrDir = LogConstants.ANR_LOG_PATH + File.separator + process;
        logDir = new File(anrDir);
        if (!logDir.exists() || !logDir.isDirectory()) {
            logDir.mkdirs();
        }

        normalFileA = new File(normalDir + File.separator + "A.txt");
        if (!normalFileA.exists() || !normalFileA.isFile()) {
            try {
                normalFileA.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        normalFileB = new File(normalDir + File.separator + "B.txt");
        if (!normalFileB.exists() || !normalFileB.isFile()) {
            try {
                normalFileB.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        normalFileC = new File(normalDir + File.separator + "C.txt");
        if (!normalFileC.exists() || !normalFileC.isFile()) {
            try {
                normalFileC.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        crashFileA = new File(crashDir + File.separator + "A.txt");
        if (!crashFileA.exists() || !crashFileA.isFile()) {
            try {
                crashFileA.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        crashFileB = new File(crashDir + File.separator + "B.txt");
        if (!crashFileB.exists() || !crashFileB.isFile()) {
            try {
                crashFileB.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        crashFileC = new File(crashDir + File.separator + "C.txt");
        if (!crashFileC.exists() || !crashFileC.isFile()) {
            try {
                crashFileC.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stops any earlier writer before starting a new one, so only one thread drains the queue
     * after each init.
     */
    private static void initLogWrite() {
        if (writeThread != null) {
            writeThread.interrupt();
            writeThread = null;
        }
        writeThread = new WriteThread();
        writeThread.start();
    }

    private static class WriteThread extends Thread {
        /**
         * A CopyOnWriteArrayList iterator works on a snapshot, which is why each entry can be
         * removed inside the for-each loop in run.
         */
        private List<String> sendMsgList = new CopyOnWriteArrayList<>();
        private boolean isRunning = true;

        public WriteThread() {
            clearQueue();
        }

        /**
         * Each line is the timestamp followed directly by the content, with no space, and ends in
         * CRLF. The call waits on the list lock while the writer is writing.
         */
        void addData(String content) {
            if (!TextUtils.isEmpty(content)) {
                synchronized (sendMsgList) {
                    sendMsgList.add(format.format(System.currentTimeMillis()) + content + "\r\n");
                }
            }
        }

        private void clearQueue() {
            synchronized (sendMsgList) {
                sendMsgList.clear();
            }
        }

        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
        @Override
        public void run() {
            super.run();
            // Each pass holds the list lock, runs the rotation check at most once per 60,000 ms,
            // writes and flushes each queued line and then removes it, and sleeps 500 ms outside
            // the lock.
            while (isRunning) {
                synchronized (sendMsgList) {
                    // 检查日志是否超限
                    if (lastLogfileCheckTime == 0 || Math.abs(SystemClock.elapsedRealtime() - lastLogfileCheckTime) > 60000) {
                        lastLogfileCheckTime = SystemClock.elapsedRealtime();
                        Log.i(TAG, "switch ");
                        updateWriteInfo();
                    }
                    // With no open stream nothing is written, and lines stay queued until a later
                    // check opens one.
                    if (sendMsgList.size() > 0 && lastOutputStream != null) {
                        for (String log : sendMsgList) {
                            try {
                                lastOutputStream.write(log.getBytes());
                                lastOutputStream.flush();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            sendMsgList.remove(log);
                        }
                    }
                }
                try {
                    sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void interrupt() {
            // The flag is cleared before the thread is woken so the loop exits instead of starting
            // another pass. The queue is cleared, so pending lines are dropped.
            isRunning = false;
            clearQueue();
            super.interrupt();
        }
    }

    private static void saveLog(String content) {
        // Empty or null messages are skipped here and again in addData.
        if (!TextUtils.isEmpty(content)) {
            if (writeThread != null) {
                writeThread.addData(content);
            } else {
                Log.e(TAG, "writeThread is null !!!");
            }
        }
    }

}
