/*
 * Stand-in for PRDownloader (com.downloader), which no registry here serves: its names, with just the
 * members the app calls. A download runs on a background thread with HttpURLConnection and reports
 * on the main thread.
 */
package com.downloader;

/** A failed download; the stand-in logs the cause where it happens. */
public class Error {
}
