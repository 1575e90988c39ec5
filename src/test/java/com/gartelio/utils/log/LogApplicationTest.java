/*
 * Exercises LogApplication together with LogUtils. Log lines are written asynchronously to a file
 * until a shutdown broadcast stops them, and a later init starts them again. An uncaught exception
 * reaches the app's hook, produces a new crash file and prunes the oldest crash files. The app
 * replaces the default uncaught-exception handler, which is why the test saves the previous one
 * and restores it.
 */
package com.gartelio.utils.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
@Config(application = LogApplicationTest.App.class)
public class LogApplicationTest {
    /**
     * Keeps the throwable handed to the hook so the test can check that it arrived.
     */
    public static class App extends LogApplication {
        Throwable caught;

        @Override
        public void unCaughtException(Thread t, Throwable e) {
            caught = e;
        }
    }

    private static Thread.UncaughtExceptionHandler previous;

    @BeforeClass
    public static void keepDefaultHandler() {
        previous = Thread.getDefaultUncaughtExceptionHandler();
    }

    @After
    public void restoreDefaultHandler() {
        Thread.setDefaultUncaughtExceptionHandler(previous);
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /**
     * Writes land asynchronously, so this polls up to 100 times at 100 ms each, about ten seconds,
     * then returns the file as it stands.
     */
    private static String waitFor(File file, String text) throws Exception {
        for (int i = 0; i < 100 && !read(file).contains(text); i++) {
            Thread.sleep(100);
        }
        return read(file);
    }

    @Test
    public void infoAndErrorLandInFileUntilShutdown() throws Exception {
        File a = new File(LogConstants.NORMAL_LOG_PATH + "/com_gartelio_utils/A.txt");
        LogUtils.i("T", "hello");
        // Debug output stays out of the file; only the info and error lines are expected.
        LogUtils.d("T", "quiet");
        LogUtils.e("T", "oops");

        String log = waitFor(a, "oops");
        // Each entry is a date, then a time with milliseconds, then the message with no separator,
        // ended by CRLF.
        assertTrue(Pattern.compile("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d:\\d{3}hello\r\n").matcher(log).find());
        assertFalse(log.contains("quiet"));

        // The broadcast is delivered only once the main looper runs. The receiver then appends the
        // shut-down marker and stops file logging.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.intent.action.ACTION_SHUTDOWN"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(read(a).endsWith("SHUT DOWN \r\n"));
        LogUtils.i("T", "after");
        Thread.sleep(1000);
        assertFalse(read(a).contains("after"));

        // After init, the test advances the main looper by 61 seconds before it expects new lines
        // in the file again.
        LogUtils.init((App) RuntimeEnvironment.getApplication());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        LogUtils.i("T", "again");
        assertTrue(waitFor(a, "again").contains("again"));
    }

    @Test
    public void uncaughtExceptionIsHandedOnWrittenAndOldestCrashFilesPruned() throws Exception {
        // The shadow pid is set to a real sleep process, so the kill at the end of the crash path
        // ends that process rather than the test JVM. The final assertion checks that it exits.
        Process victim = new ProcessBuilder("sleep", "60").start();
        ShadowProcess.setPid((int) victim.pid());
        App app = (App) RuntimeEnvironment.getApplication();
        File dir = new File(LogConstants.CRASH_LOG_PATH + "/com_gartelio_utils");
        // Creates 22 files an hour old, one minute apart, so old0 is the oldest and old21 the
        // newest.
        long old = System.currentTimeMillis() - 3_600_000;
        for (int i = 0; i < 22; i++) {
            File f = new File(dir, "old" + i);
            assertTrue(f.createNewFile());
            f.setLastModified(old + i * 60_000);
        }
        RuntimeException boom = new RuntimeException("boom");

        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), boom);

        assertSame(boom, app.caught);
        for (int i = 0; i < 22; i++) {
            // Pruning removes the five oldest files, old0 to old4, and keeps the rest.
            assertEquals("old" + i, i >= 5, new File(dir, "old" + i).exists());
        }
        // The new crash file is named by 14 digits.
        File[] crashes = dir.listFiles((d, name) -> name.matches("\\d{14}"));
        assertEquals(1, crashes.length);
        assertTrue(read(crashes[0]).contains("java.lang.RuntimeException: boom"));
        assertEquals(21, dir.listFiles().length);
        assertTrue(victim.waitFor(10, TimeUnit.SECONDS));
    }
}
