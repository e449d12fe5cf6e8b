/*
 * Progress of a file download (the update package) started with OKHttpUtils.downloadFile. All
 * three methods are called from OkHttp's worker thread, so an implementation that touches views
 * must post to the main thread itself. onDownloading gets a percentage from 0 to 100; exactly one
 * of onDownloadSuccess and onDownloadFailed ends the download.
 */
package com.ht.sdk.interfaces;

import java.io.File;

public interface DownLoadListener {

    /**
     * The whole body has been written and flushed into file.
     */
    void onDownloadSuccess(File file);

    /**
     * Percentage written so far, reported after each chunk.
     */
    void onDownloading(int progress);

    /**
     * The request failed or the copy threw; the file may be incomplete.
     */
    void onDownloadFailed(Exception e);
}
