/*
 * Runs on RuntimeLogger's executor after each setEnabled call and works directly on the logger's
 * package-private state. It lists the files under logDir, reads enabled, and compares each file
 * with the paths of the writers in the map. Uploads are queued as RuntimeLoggerUploader jobs on
 * the same executor, so they can run in parallel with the rest of the scan.
 */
package com.xiaomi.gamecenter.sdk.log;

import android.text.TextUtils;

import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;

import java.io.File;
import java.util.List;

// Deletes all log files when logging is disabled, otherwise uploads those no writer is still using.
public class RuntimeLogUploadTask implements Runnable {
    public static ChangeQuickRedirect changeQuickRedirect;
    final RuntimeLogger owner;

    RuntimeLogUploadTask(RuntimeLogger owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 786, new Class[0], Void.TYPE).isSupported) {
            List<String> list = this.owner.listLogFiles(this.owner.logDir);
            if (list != null) {
                for (String file : list) {
                    // enabled is read again for each file, so a setEnabled call made during the
                    // scan changes how the remaining files are handled.
                    if (!this.owner.enabled) {
                        new File(file).delete();
                    } else {
                        boolean newLog = true;
                        // A file whose path matches an open writer is still being written, so it
                        // is not uploaded.
                        for (RuntimeLogWriter writer : this.owner.writers.values()) {
                            if (TextUtils.equals(writer.getPath(), file)) {
                                newLog = false;
                            }
                        }
                        if (newLog) {
                            this.owner.executor.execute(new RuntimeLoggerUploader(file, true));
                        }
                    }
                }
            }
        }
    }
}
