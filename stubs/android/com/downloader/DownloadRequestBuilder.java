/*
 * Stand-in for PRDownloader (com.downloader), which no registry here serves: its names, with just the
 * members the app calls. A download runs on a background thread with HttpURLConnection and reports
 * on the main thread.
 */
package com.downloader;

import com.downloader.request.DownloadRequest;

public class DownloadRequestBuilder {

    final String url, dirPath, fileName;

    DownloadRequestBuilder(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    public DownloadRequest build() {
        return new DownloadRequest(url, dirPath, fileName);
    }
}
