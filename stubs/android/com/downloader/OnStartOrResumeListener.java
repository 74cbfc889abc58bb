/*
 * Stand-in for PRDownloader (not served by any registry): told when a download starts or resumes.
 */
package com.downloader;

public interface OnStartOrResumeListener {
    void onStartOrResume();
}
