/*
 * Stand-in for PRDownloader (com.downloader), which no registry here serves: its names, with just the
 * members the app calls. A download runs on a background thread with HttpURLConnection and reports
 * on the main thread.
 */
package com.downloader;

import android.content.Context;

public class PRDownloader {

    public static void initialize(Context context, PRDownloaderConfig config) {
        // nothing to set up: this stand-in keeps no database of downloads
    }

    public static DownloadRequestBuilder download(String url, String dirPath, String fileName) {
        return new DownloadRequestBuilder(url, dirPath, fileName);
    }
}
