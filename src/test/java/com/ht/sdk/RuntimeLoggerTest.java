/*
 * Checks RuntimeLogger's log files under the external cache's "runtime" folder. writeFinishedLog
 * produces one closed file holding two lines. setEnabled(true) then uploads its contents to the
 * server and deletes it, while setEnabled(false) deletes it without any upload.
 */
package com.ht.sdk;

import static com.ht.sdk.TestHost.waitFor;
import static org.junit.Assert.assertEquals;

import com.xiaomi.gamecenter.sdk.log.RuntimeLogger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import standin.StandInServer;

/** Runtime log files written per tag and id, uploaded or deleted by setEnabled. */
@RunWith(RobolectricTestRunner.class)
public class RuntimeLoggerTest {
    /**
     * Reset per test instance; the same server receives the uploads.
     */
    private final StandInServer server = TestHost.server();
    private final RuntimeLogger logger = RuntimeLogger.getInstance();
    private final File dir = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "runtime");

    /**
     * Walks the folder recursively and keeps regular files only; an absent folder counts as no
     * files.
     */
    private List<Path> files() {
        if (!dir.isDirectory()) {
            return List.of();
        }
        try (Stream<Path> walk = Files.walk(dir.toPath())) {
            return walk.filter(Files::isRegularFile).collect(Collectors.toList());
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    private String read(Path file) {
        try {
            return Files.readString(file);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Starts a log, writes two lines, stops it and waits until the file holds them. Logging is
     * switched on as a previous setEnabled(true) left it, without the scan that call queues.
     */
    private void writeFinishedLog() {
        logger.init(RuntimeEnvironment.getApplication());
        // Switched on by reflection, so no upload scan starts before the file exists.
        ReflectionHelpers.setField(logger, "enabled", true);
        // The upload target is the server's runtime-log path, given at start.
        logger.startLog("pay", "42", server.url() + StandInServer.RUNTIME_LOG_PATH);
        logger.log("pay", "42", "order created");
        logger.log("pay", "42", "paid");
        logger.stopLog("pay", "42");
        // Waits until exactly one file holds both lines, each ended by a newline.
        waitFor("the log file", () -> files().size() == 1 && read(files().get(0)).endsWith("order created\npaid\n"));
    }

    @Test
    public void setEnabledTrueUploadsFinishedFilesAndDeletesThem() {
        writeFinishedLog();
        logger.setEnabled(true);
        // Both must hold: the server received the upload and the file is gone.
        waitFor("the upload", () -> !server.bodiesAt(StandInServer.RUNTIME_LOG_PATH).isEmpty() && files().isEmpty());
        // The uploaded body equals the file contents exactly.
        assertEquals(List.of("order created\npaid\n"), server.bodiesAt(StandInServer.RUNTIME_LOG_PATH));
    }

    @Test
    public void setEnabledFalseDeletesTheFiles() {
        writeFinishedLog();
        logger.setEnabled(false);
        waitFor("the files deleted", () -> files().isEmpty());
        // Deletion alone: the server received nothing.
        assertEquals(List.of(), server.bodiesAt(StandInServer.RUNTIME_LOG_PATH));
    }
}
