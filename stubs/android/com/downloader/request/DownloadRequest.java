/*
 * Stand-in for PRDownloader (com.downloader), which no registry here serves: its names, with just the
 * members the app calls. A download runs on a background thread with HttpURLConnection and reports
 * on the main thread.
 */
package com.downloader.request;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.downloader.Error;
import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.Progress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadRequest {

    private static int lastId = 0;
    final String url, dirPath, fileName;
    final Handler mainThread = new Handler(Looper.getMainLooper());
    OnStartOrResumeListener startListener;
    OnProgressListener progressListener;

    public DownloadRequest(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    public DownloadRequest setOnStartOrResumeListener(OnStartOrResumeListener listener) {
        startListener = listener;
        return this;
    }

    /** This stand-in neither pauses nor cancels, so these listeners are never called. */
    public DownloadRequest setOnPauseListener(OnPauseListener listener) {
        return this;
    }

    public DownloadRequest setOnCancelListener(OnCancelListener listener) {
        return this;
    }

    public DownloadRequest setOnProgressListener(OnProgressListener listener) {
        progressListener = listener;
        return this;
    }

    public int start(final OnDownloadListener listener) {
        new Thread(() -> {
            try {
                if (startListener != null) {
                    mainThread.post(startListener::onStartOrResume);
                }
                download();
                mainThread.post(listener::onDownloadComplete);
            } catch (IOException e) {
                Log.e("PRDownloader", url + " " + e);
                mainThread.post(() -> listener.onError(new Error()));
            }
        }).start();
        // Ids in this stub count up from 1 with each start call, unlike PRDownloader, whose id is
        // derived from the url, directory and file name, so the same download gets the same id
        // there.
        return ++lastId;
    }

    private void download() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        final long total = connection.getContentLengthLong();
        new File(dirPath).mkdirs();
        try (InputStream in = connection.getInputStream();
             OutputStream out = new FileOutputStream(new File(dirPath, fileName))) {
            byte[] buffer = new byte[8192];
            long done = 0;
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
                done += n;
                if (progressListener != null) {
                    final Progress progress = new Progress(done, total);
                    mainThread.post(() -> progressListener.onProgress(progress));
                }
            }
        }
    }
}
