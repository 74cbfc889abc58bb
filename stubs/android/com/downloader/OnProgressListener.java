/*
 * Stand-in for PRDownloader (not served by any registry): told how far a download has come.
 */
package com.downloader;

public interface OnProgressListener {
    void onProgress(Progress progress);
}
