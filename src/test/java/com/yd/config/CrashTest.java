/*
 * Checks the crash log job: after init, an uncaught exception is written to a file in the crash
 * directory and passed to the handler that was installed before, once, even after a second init.
 * The settings' crash switch then decides whether a saved log is uploaded to the crash path or
 * deleted unsent; either way the file is removed. Each test starts with an empty crash directory
 * and restores the default handler afterwards.
 */
package com.yd.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.yd.ServerTestBase;
import com.yd.config.utils.YdConstant;
import com.yd.standin.server.AdStandInServer;
import com.yd.standin.server.Record;
import com.yd.ydsdk.manager.YdConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

/**
 * The crash log job: an uncaught exception is saved and handed on, and the settings' crash switch uploads or drops
 * the saved logs.
 */
public class CrashTest extends ServerTestBase {

    /**
     * The directory the crash handler saves its logs to, emptied before each test.
     */
    private final File dir = new File(YdConstant.Crash.PATH);
    /**
     * Saved before each test and put back after it, so the handler that init installs does not
     * carry over into later tests.
     */
    private Thread.UncaughtExceptionHandler handlerBefore;

    @Before
    public void emptyCrashDir() {
        handlerBefore = Thread.getDefaultUncaughtExceptionHandler();
        // Marks external storage as mounted before anything in the test writes crash logs.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        dir.mkdirs();
        // Emptied so counts and waits on this directory only see files from this test.
        for (File file : dir.listFiles()) {
            file.delete();
        }
    }

    @After
    public void restoreHandler() {
        Thread.setDefaultUncaughtExceptionHandler(handlerBefore);
    }

    @Test
    public void uncaughtExceptionIsSavedAndHandedOnOnceAfterASecondInit() throws Exception {
        List<Throwable> handedOn = new CopyOnWriteArrayList<>();
        // Stands for whatever handler the app had, collecting what the recorder passes on.
        Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> handedOn.add(ex));
        // The first init takes the recorder as the previous handler; the second must keep it rather than itself.
        YdConfig.getInstance().init(activity);
        // A second init must not make the recorder pass exceptions to itself, which would hand
        // them on more than once.
        YdConfig.getInstance().init(activity);

        RuntimeException boom = new IllegalStateException("boom");
        Thread thread = new Thread(() -> {
            throw boom;
        });
        // join makes the uncaught exception fully handled before the assertions.
        thread.start();
        thread.join();

        // The exact exception object is handed on, and only once.
        assertEquals(Collections.singletonList(boom), handedOn);
        File[] saved = dir.listFiles();
        // One crash gives one saved file.
        assertEquals(1, saved.length);
        String crashMsg = json(new String(Files.readAllBytes(saved[0].toPath()), StandardCharsets.UTF_8))
                .getString("crashMsg");
        assertTrue(crashMsg, crashMsg.contains("IllegalStateException: boom"));
    }

    @Test
    public void crashSwitchUploadsTheSavedLogOrRemovesIt() throws Exception {
        // The init before the test got the default settings, crash_switch 0: the log is removed unsent.
        File dropped = saveCrashLog("dropped", "first crash");
        // With crash_switch 0, the saved log is deleted without an upload.
        await(() -> !dropped.exists());

        // crash_switch 1 takes effect on the next init, which reads these settings.
        AdStandInServer.setThirdConfigure(json("{\"code\":200,\"data\":{\"crash_switch\":1}}"));
        File sent = saveCrashLog("sent", "second crash");
        YdConfig.getInstance().init(activity);
        await(() -> uploads().size() > 0);
        Record upload = uploads().get(0);
        assertEquals("second crash", upload.data.getString("message"));
        // crash_time is copied from the log's crashTime field.
        assertEquals("2024-05-06 07:08:09", upload.data.getString("crash_time"));
        assertEquals(1, json(upload.data.getString("device_info")).getInt("osType"));
        // An uploaded log is deleted afterwards, and it is uploaded only once.
        await(() -> !sent.exists());
        assertEquals(1, uploads().size());
    }

    private static List<Record> uploads() {
        return AdStandInServer.records().stream().filter(r -> r.path.equals("/log/crash")).collect(Collectors.toList());
    }

    /** Writes a log as the crash handler saves one: a line of JSON. */
    private File saveCrashLog(String name, String message) throws IOException {
        // Named crash<name>.txt so that the two tests' files don't collide.
        File file = new File(dir, "crash" + name + ".txt");
        try (FileWriter writer = new FileWriter(file)) {
            // One JSON object per line with crashTime and crashMsg.
            writer.write("{\"crashTime\":\"2024-05-06 07:08:09\",\"crashMsg\":\"" + message + "\"}\n");
        }
        return file;
    }
}
