/*
 * One open runtime log file. RuntimeLogger.startLog makes a writer for a fresh file path and runs
 * it on its executor; write queues lines from any thread and run, on the pool thread, appends them
 * to the file in order until close. The first line of the file records the server host the log was
 * started with (HOST_PREFIX + host), so RuntimeLoggerUploader knows where to send the file later,
 * even after a restart.
 */
package com.xiaomi.gamecenter.sdk.log;

import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class RuntimeLogWriter implements Runnable {
    /** Starts the first line of every log file; the rest of that line is the server host. */
    static final String HOST_PREFIX = "#host=";
    // Queued by close to end run; compared by identity, so no logged line can match it.
    private static final String END = new String("<end>");

    private final String path;
    private final String serverHost;
    private final BlockingQueue<String> lines = new LinkedBlockingQueue<>();
    private volatile boolean closed;

    RuntimeLogWriter(String path, String serverHost) {
        this.path = path;
        this.serverHost = serverHost;
    }

    String getPath() {
        return this.path;
    }

    // Lines given after close are dropped.
    void write(String line) {
        if (!this.closed && line != null) {
            this.lines.offer(line);
        }
    }

    // Lines queued before close are still written; run then closes the file and returns.
    void close() {
        this.closed = true;
        this.lines.offer(END);
    }

    @Override
    public void run() {
        File file = new File(this.path);
        boolean fresh = file.length() == 0;
        try (Writer out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8))) {
            if (fresh) {
                out.write(HOST_PREFIX + (this.serverHost == null ? "" : this.serverHost) + "\n");
                out.flush();
            }
            while (true) {
                String line = this.lines.take();
                if (line == END) {
                    break;
                }
                out.write(line);
                out.write('\n');
                // Flushed whenever the queue runs dry, so the file is current while the writer waits.
                if (this.lines.isEmpty()) {
                    out.flush();
                }
            }
        } catch (IOException e) {
            this.closed = true;
            Log.w(RuntimeLogger.TAG, "cannot write " + this.path, e);
        } catch (InterruptedException e) {
            this.closed = true;
            Thread.currentThread().interrupt();
        }
    }
}
