package com.pridevio.avpglobal.activities;

import android.os.Environment;
import android.widget.Toast;

import com.downloader.OnDownloadListener;

import java.io.File;

/**
 * Completion handler for one row's download. It opens the saved file and tells the user where it
 * went, or that the download failed.
 */
class HomeworkDownloadCallback implements OnDownloadListener {

    final HomeworkDownloadClickListener clickListener;

    HomeworkDownloadCallback(HomeworkDownloadClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onDownloadComplete() {
        // This path must stay identical to the one built in onClick. The item is read by position
        // at completion time, not at click time.
        File file = new File(Environment.getExternalStorageDirectory() + "/Pridevio/AssignmentFiles", clickListener.adapter.items.get(clickListener.position).getFileName());
        clickListener.adapter.openFile(file);
        Toast.makeText(clickListener.adapter.context, "File Downloaded to " + Environment.getExternalStorageDirectory() + "/Pridevio/AssignmentFiles", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError(com.downloader.Error error) {
        Toast.makeText(clickListener.adapter.context, "Unable to download the file. Please Try Again", Toast.LENGTH_SHORT).show();
    }
}
