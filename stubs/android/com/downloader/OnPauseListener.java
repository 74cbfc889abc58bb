/*
 * Stand-in for PRDownloader (not served by any registry): told when a download is paused.
 */
package com.downloader;

public interface OnPauseListener {
    void onPause();
}
