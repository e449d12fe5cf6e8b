/*
 * Uploads one finished runtime log file. RuntimeLogUploadTask queues one per file that no writer
 * holds any more. The server host is read from the file's first line (written by RuntimeLogWriter)
 * and the remaining lines are POSTed to it as UTF-8 text. When asked, the file is deleted after a
 * successful upload; a failed upload leaves it for the next setEnabled(true). A file without a host
 * can never be sent, and one without lines has nothing to send, so both are only deleted when asked.
 */
package com.xiaomi.gamecenter.sdk.log;

import android.text.TextUtils;
import android.util.Log;

import okio.BufferedSource;
import okio.Okio;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class RuntimeLoggerUploader implements Runnable {
    private static final int TIMEOUT_MS = 15000;

    private final String path;
    private final boolean deleteAfterUpload;

    RuntimeLoggerUploader(String path, boolean deleteAfterUpload) {
        this.path = path;
        this.deleteAfterUpload = deleteAfterUpload;
    }

    @Override
    public void run() {
        File file = new File(this.path);
        if (!file.isFile()) {
            return;
        }
        try {
            String text;
            try (BufferedSource source = Okio.buffer(Okio.source(file))) {
                text = source.readUtf8();
            }
            String host = null;
            String body = "";
            if (text.startsWith(RuntimeLogWriter.HOST_PREFIX)) {
                int eol = text.indexOf('\n');
                host = text.substring(RuntimeLogWriter.HOST_PREFIX.length(), eol < 0 ? text.length() : eol).trim();
                body = eol < 0 ? "" : text.substring(eol + 1);
            }
            boolean done = TextUtils.isEmpty(host) || body.isEmpty() || post(host, body.getBytes(StandardCharsets.UTF_8));
            if (done && this.deleteAfterUpload) {
                file.delete();
            }
        } catch (IOException e) {
            Log.w(RuntimeLogger.TAG, "upload failed for " + this.path, e);
        }
    }

    // Returns true for a 2xx answer. A host without a scheme is reached over https.
    private static boolean post(String host, byte[] body) throws IOException {
        String url = host.contains("://") ? host : "https://" + host;
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
            conn.setFixedLengthStreamingMode(body.length);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body);
            }
            int code = conn.getResponseCode();
            return code >= 200 && code < 300;
        } finally {
            conn.disconnect();
        }
    }
}
