/*
 * Stand-in for PRDownloader (not served by any registry): told when a download is done or has failed.
 */
package com.downloader;

public interface OnDownloadListener {
    void onDownloadComplete();

    void onError(Error error);
}
