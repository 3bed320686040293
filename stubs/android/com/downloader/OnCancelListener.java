/*
 * Stand-in for PRDownloader (com.downloader), which no registry here serves: its names, with just the
 * members the app calls. A download runs on a background thread with HttpURLConnection and reports
 * on the main thread.
 */
package com.downloader;

public interface OnCancelListener {
}
