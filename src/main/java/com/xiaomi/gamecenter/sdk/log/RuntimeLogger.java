/*
 * Singleton that manages per-session runtime log files in a "runtime" folder under the app's
 * external cache directory. startLog creates a RuntimeLogWriter for a tag/id pair at a fresh
 * random file path, registers it in a concurrent map and runs it on a cached thread pool. log
 * routes text to that writer or to every writer, and stopLog closes and unregisters it. setEnabled
 * schedules a RuntimeLogUploadTask, which uses listLogFiles and the writer map to delete or upload
 * files. Every method first offers the call to PatchProxy, and when that reports isSupported it
 * returns the proxied result instead of running its own body.
 */
package com.xiaomi.gamecenter.sdk.log;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;
import com.xiaomi.gamecenter.sdk.robust.PatchProxyResult;
import com.xiaomi.gamecenter.sdk.utils.MD5;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RuntimeLogger {
    public static final String TAG = "RuntimeLogger";
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Created eagerly, so getInstance never returns null. enabled starts as true until setEnabled
     * changes it.
     */
    private static final RuntimeLogger INSTANCE = new RuntimeLogger();
    /**
     * Null until init runs. listLogFiles returns null for a null path, so an upload task run
     * before init does nothing.
     */
    String logDir;
    boolean enabled;
    /**
     * Shared with RuntimeLogUploadTask, which queues uploads on it. Writers and upload work run
     * here, off the caller's thread.
     */
    ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Keyed by tag, separator and id (see getWriterKey); for example, tag "pay" and id "42" give
     * "pay/42" on Android. The map is concurrent because the upload task iterates it on a pool
     * thread while callers add and remove writers.
     */
    Map<String, RuntimeLogWriter> writers = new ConcurrentHashMap<>();

    private RuntimeLogger() {
        this.enabled = true;
    }

    public static RuntimeLogger getInstance() {
        return INSTANCE;
    }

    // Collects the absolute paths of all files below the given directory, recursively.
    List<String> listLogFiles(String path) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{path}, this, changeQuickRedirect, false, 783, new Class[]{String.class}, List.class);
        if (proxy.isSupported) {
            return (List) proxy.result;
        }
        // Returns null for an empty path or a non-directory, and an empty list for an empty
        // directory. Files inside subdirectories are flattened into one list.
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File dir = new File(path);
        if (!dir.isDirectory()) {
            return null;
        }
        File[] subs = dir.listFiles();
        List<String> ret = new ArrayList<>();
        if (subs != null && subs.length > 0) {
            for (int i = 0; i < subs.length; i++) {
                File sub = subs[i];
                if (sub.isDirectory()) {
                    List<String> subFiles = listLogFiles(sub.getAbsolutePath());
                    if (subFiles != null && subFiles.size() > 0) {
                        ret.addAll(subFiles);
                    }
                } else {
                    ret.add(sub.getAbsolutePath());
                }
            }
        }
        return ret;
    }

    public void init(Context context) {
        if (!PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 774, new Class[]{Context.class}, Void.TYPE).isSupported) {
            File cacheDir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
            this.logDir = cacheDir + File.separator + "runtime";
        }
    }

    public void setEnabled(boolean enable) {
        if (!PatchProxy.proxy(new Object[]{new Byte(enable ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 775, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            // Stored before the task is queued, so the task sees the new value when it decides
            // between deleting and uploading.
            this.enabled = enable;
            this.executor.execute(new RuntimeLogUploadTask(this));
        }
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    private RuntimeLogWriter getWriter(String tag, String fileid) {
        PatchProxyResult ret = PatchProxy.proxy(new Object[]{tag, fileid}, this, changeQuickRedirect, false, 779, new Class[]{String.class, String.class}, RuntimeLogWriter.class);
        if (ret.isSupported) {
            return (RuntimeLogWriter) ret.result;
        }
        return this.writers.get(getWriterKey(tag, fileid));
    }

    private static String randomId() {
        PatchProxyResult ret = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 784, new Class[0], String.class);
        if (ret.isSupported) {
            return (String) ret.result;
        }
        // Hashing a random UUID gives a file name that is practically unique within the tag/id
        // folder.
        return MD5.getMD5(UUID.randomUUID().toString().getBytes());
    }

    private String getWriterKey(String tag, String id) {
        PatchProxyResult ret = PatchProxy.proxy(new Object[]{tag, id}, this, changeQuickRedirect, false, 780, new Class[]{String.class, String.class}, String.class);
        if (ret.isSupported) {
            return (String) ret.result;
        }
        return tag + File.separator + id;
    }

    private String makeLogDir(String tag, String id) {
        PatchProxyResult ret = PatchProxy.proxy(new Object[]{tag, id}, this, changeQuickRedirect, false, 781, new Class[]{String.class, String.class}, String.class);
        if (ret.isSupported) {
            return (String) ret.result;
        }
        // The layout is logDir/tag/id, for example .../runtime/pay/42. mkdirs creates any missing
        // parent folders.
        String dir = this.logDir + File.separator + tag + File.separator + id;
        File ff = new File(dir);
        if (!ff.exists()) {
            ff.mkdirs();
        }
        return dir;
    }

    private String newLogFilePath(String tag, String id) {
        PatchProxyResult ret = PatchProxy.proxy(new Object[]{tag, id}, this, changeQuickRedirect, false, 782, new Class[]{String.class, String.class}, String.class);
        if (ret.isSupported) {
            return (String) ret.result;
        }
        return makeLogDir(tag, id) + File.separator + randomId() + ".log";
    }

    public void startLog(String tag, String id, String erverHost) {
        if (!PatchProxy.proxy(new Object[]{tag, id, erverHost}, this, changeQuickRedirect, false, 776, new Class[]{String.class, String.class, String.class}, Void.TYPE).isSupported && this.enabled) {
            // Does nothing while logging is disabled. A second startLog for the same tag and id
            // closes the writer it replaces, so later log and stopLog calls reach only the newest
            // one.
            String path = newLogFilePath(tag, id);
            RuntimeLogWriter writer = new RuntimeLogWriter(path, erverHost);
            RuntimeLogWriter replaced = this.writers.put(getWriterKey(tag, id), writer);
            if (replaced != null) {
                replaced.close();
            }
            this.executor.execute(writer);
        }
    }

    public void stopLog(String tag, String id) {
        if (!PatchProxy.proxy(new Object[]{tag, id}, this, changeQuickRedirect, false, 778, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
            RuntimeLogWriter writer = getWriter(tag, id);
            if (writer != null) {
                // The writer is closed before it is removed from the map. Until removal, the
                // upload task still sees its path as in use and leaves the file alone.
                writer.close();
                this.writers.remove(getWriterKey(tag, id));
            }
        }
    }

    public void log(String tag, String id, String log) {
        if (!PatchProxy.proxy(new Object[]{tag, id, log}, this, changeQuickRedirect, false, 777, new Class[]{String.class, String.class, String.class}, Void.TYPE).isSupported && this.enabled) {
            // An empty tag or id sends the line to every open writer instead of looking one up.
            if (TextUtils.isEmpty(tag) || TextUtils.isEmpty(id)) {
                for (RuntimeLogWriter writer : this.writers.values()) {
                    writer.write(log);
                }
                return;
            }
            RuntimeLogWriter writer = getWriter(tag, id);
            // Lines for a tag/id pair with no started writer are dropped.
            if (writer != null) {
                writer.write(log);
            }
        }
    }
}
