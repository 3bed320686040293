/*
 * Handles a tap on one homework row's download arrow. It fetches the row's file name and refuses
 * any name that resolves outside the AssignmentFiles folder on external storage. It then
 * initializes PRDownloader and starts a download of the row's URL into that folder.
 * HomeworkDownloadCallback gets this listener, reads the same adapter item and opens the file when
 * done.
 */
package com.pridevio.avpglobal.activities;

import android.os.Environment;
import android.view.View;

import com.downloader.OnCancelListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.PRDownloaderConfig;
import com.downloader.Progress;
import com.downloader.request.DownloadRequest;

import java.io.File;
import java.io.IOException;

class HomeworkDownloadClickListener implements View.OnClickListener {

    final HomeworkAdapter adapter;
    /**
     * Fixed when the row is bound. The item itself is looked up in adapter.items at click time and
     * again in the callback, so it reflects the list as it is then.
     */
    final int position;

    HomeworkDownloadClickListener(HomeworkAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    /**
     * Canonical paths resolve ".." and links before comparing. With base
     * /s/Pridevio/AssignmentFiles, "a.pdf" passes, but "../x.pdf" becomes /s/Pridevio/x.pdf and
     * fails. The trailing separator stops a sibling such as "AssignmentFilesX" from matching. An
     * empty name yields the base itself and fails, and an IOException also counts as outside.
     */
    private static boolean isInsideFolder(File base, String name) {
        try {
            String basePath = base.getCanonicalPath();
            String targetPath = new File(base, name).getCanonicalPath();
            return targetPath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        String downloadDir = Environment.getExternalStorageDirectory() + "/Pridevio/AssignmentFiles";
        String fileName = adapter.items.get(position).getFileName();
        if (fileName == null || !isInsideFolder(new File(downloadDir), fileName)) {
            // A rejected or null name ends the click silently, with no message to the user.
            return;
        }

        PRDownloaderConfig.Builder builder = PRDownloaderConfig.newBuilder();
        // Initialize configuration parameters
        builder.setDatabaseEnabled(true);
        PRDownloaderConfig config = builder.build();
        // The configuration is rebuilt and the library initialized on every click, always before
        // the request is created.
        PRDownloader.initialize(adapter.context, config);

        DownloadRequest request = PRDownloader.download(adapter.items.get(position).getFileUrl(), downloadDir, fileName)
                .build();

        // These four listeners do nothing. Only completion and error, handled in
        // HomeworkDownloadCallback, reach the user.
        request.setOnStartOrResumeListener(new OnStartOrResumeListener() {
            @Override
            public void onStartOrResume() {
            }
        });
        request.setOnPauseListener(new OnPauseListener() {
            @Override
            public void onPause() {
            }
        });
        request.setOnCancelListener(new OnCancelListener() {
        });
        request.setOnProgressListener(new OnProgressListener() {
            @Override
            public void onProgress(Progress info) {
            }
        });
        request.start(new HomeworkDownloadCallback(this));
    }
}
