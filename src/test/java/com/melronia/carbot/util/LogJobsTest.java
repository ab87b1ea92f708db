package com.melronia.carbot.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.melronia.carbot.AppHost;
import com.melronia.carbot.RealSleepSystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * The app's log files, written once MainApp has initialised XLog, and their upload.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RealSleepSystemClock.class)
public class LogJobsTest {

    /** The names in the newest log archive the stand-in server stored for the phone. */
    public static List<String> uploadedLogNames(String phone) throws IOException {
        // Where the stand-in server keeps uploads: under target/ when it exists, else the temp folder.
        File root = new File("target").isDirectory() ? new File("target") : new File(System.getProperty("java.io.tmpdir"));
        File[] dirs = new File(root, "stub-uploads").listFiles((d, name) -> name.endsWith("_" + phone));
        assertNotNull(dirs);
        assertTrue("no upload for " + phone, dirs.length > 0);
        File newest = Collections.max(java.util.Arrays.asList(dirs));
        List<String> names = new ArrayList<>();
        try (ZipFile zip = new ZipFile(new File(newest, "log"))) {
            for (ZipEntry entry : Collections.list(zip.entries())) {
                names.add(new File(entry.getName()).getName());
            }
        }
        return names;
    }

    @Test
    public void logLinesGoToFilesAndFinishedFilesAreUploadedZipped() throws IOException {
        String phone = "13800000050";
        AppHost host = new AppHost();
        host.logIn(phone, "AA:BB:CC:DD:EE:50");
        Context context = RuntimeEnvironment.getApplication();
        File logDir = new File(context.getExternalCacheDir(), "log");

        Log.i("LogJobsTest", "a line to keep");
        File current = new File(logDir, Log.getCurrentLogFileName());
        assertTrue(current.isFile() && current.length() > 0);
        assertFalse(new String(Files.readAllBytes(current.toPath()), StandardCharsets.UTF_8).contains("a line to keep"));

        // A file an earlier run finished; the one being written stays until later.
        File earlier = new File(logDir, "20-01-01-08-00-00.log");
        Files.write(earlier.toPath(), "earlier run\n".getBytes(StandardCharsets.UTF_8));
        Log.uploadLog();
        SharedPreferences carBot = context.getSharedPreferences("CarBot", Context.MODE_PRIVATE);
        assertTrue(host.runUntil(() -> carBot.getString("lastUploadFileName", null) != null, 10000));
        assertEquals(earlier.getName(), carBot.getString("lastUploadFileName", null));
        assertEquals(Collections.singletonList(earlier.getName()), uploadedLogNames(phone));
        // The empty audio part is made inside the cache folder.
        assertTrue(new File(context.getExternalCacheDir(), "empty.wav").isFile());
    }

    @Test
    public void logFileLog1AppendsToOneDatedLogFile() {
        LogFile.logDated("xm", "album loaded");
        File file = new File(FileUtil.getLogDir(), DateUtil.date() + "xm.log");
        assertTrue(file.getPath(), file.isFile());
        assertFalse(new File(file.getPath() + ".log").exists());
    }
}
