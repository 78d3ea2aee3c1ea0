/*
 * Sends downloads to the Android DownloadManager and reports their progress and results through
 * per-download callbacks. enqueueDownload stores a DownloadInfo in activeDownloads under the id
 * DownloadManager assigns, and starts the progress repeater if it is not already running. The
 * repeater polls the length of each destination file and calls onProgress when it changes. The
 * completion receiver looks up the finished id, queries its status, removes the entry, stops the
 * repeater once no downloads remain and calls onSuccess or onFailed. activeDownloads is the state
 * shared by callers, the receiver and the repeater's executor thread.
 */
package com.calroto.sdk.internal.content;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;

import com.calroto.sdk.internal.utils.FileUtils;
import com.calroto.sdk.internal.utils.Logging;
import com.calroto.sdk.internal.utils.timer.Repeater;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledThreadPoolExecutor;

public class DownloadAssistant {
    private final Context context;
    private final DownloadManager downloadManager;
    private String downloadCompleteAction = DownloadManager.ACTION_DOWNLOAD_COMPLETE;
    /**
     * Keyed by DownloadManager id and concurrent because it is read and changed from the caller,
     * the broadcast receiver and the repeater thread.
     */
    private ConcurrentHashMap<Long, DownloadInfo> activeDownloads = new ConcurrentHashMap<>();
    private IntentFilter completeFilter = new IntentFilter(downloadCompleteAction);
    private BroadcastReceiver completeReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // A missing id extra gives 0. That id, like any id this instance did not enqueue, is
            // not in the map and is ignored.
            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
            if(!DownloadAssistant.this.activeDownloads.containsKey(downloadId)) {
                Logging.log("Ignoring DownloadManager update for untracked download id " + downloadId);
                return;
            }
            DownloadInfo info = DownloadAssistant.this.activeDownloads.get(downloadId);

            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadId);
            Cursor cursor = DownloadAssistant.this.downloadManager.query(query);
            try {
                boolean found = cursor.moveToFirst();
                // If the query finds no row, the download is handled as failed, and the cursor is
                // then never read for a file name or reason.
                int status = found ? cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) : DownloadManager.STATUS_FAILED;
                // The entry is removed before any callback runs, so further broadcasts for this id
                // are ignored. This includes the non-final statuses logged below.
                DownloadAssistant.this.activeDownloads.remove(downloadId);
                if (DownloadAssistant.this.activeDownloads.isEmpty()) {
                    DownloadAssistant.this.progressRepeater.stop();
                }
                if(status == DownloadManager.STATUS_SUCCESSFUL) {
                    String fileName = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
                    // Ensures a final full progress report before success. If the last poll saw
                    // 900 of 1000 bytes, onProgress(1000, 1000) fires first.
                    if (info.getDownloadedBytes() != info.getTotalSize()) {
                        info.getCallback().onProgress(info.getTotalSize(), info.getTotalSize());
                    }
                    info.getCallback().onSuccess(fileName);
                } else if(status == DownloadManager.STATUS_FAILED) {
                    int reason = found ? cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_REASON)) : 0;
                    info.getCallback().onFailed();
                } else {
                    Logging.log("Ignoring DownloadManager reported status " + status + " for downloadId: " + downloadId);
                }
            } finally {
                cursor.close();
            }
        }
    };
    /**
     * A single thread, so progress polls never overlap each other.
     */
    private final ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(1);

    private final Repeater progressRepeater = new Repeater(executor) {
        @Override
        public final void run() {
            // Progress comes from file length, not from DownloadManager. onProgress fires only
            // when the length differs from the last value seen, with the total size first and the
            // current length second.
            for(DownloadInfo info : activeDownloads.values()) {
                long fileSize =  info.getFile().length();
                long expectedSize = info.getTotalSize();
                if(info.getDownloadedBytes() != fileSize) {
                    info.setDownloadedBytes(fileSize);
                    info.getCallback().onProgress(expectedSize, fileSize);
                }
            }
        }
    };

    DownloadAssistant (Context context) {
        this.context = context;
        if(context == null) {
            downloadManager = null;
        } else {
            downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            // The receiver is registered only when there is a context. Without one,
            // enqueueDownload returns at once and calls no callback.
            context.registerReceiver(completeReceiver, completeFilter);
        }
    }

    public final void enqueueDownload(String uri, String contentId, long contentSize, DownloadInfo.Callback callback) {
        if(context == null) {
            return;
        }
        // A second request for a URL already being downloaded is dropped, and its callback is
        // never called.
        for(DownloadInfo info : activeDownloads.values()) {
            if(info.getUrl().equals(uri)) {
                Logging.log("Already downloading from " + uri);
                return;
            }
        }

        String filePath = "/Content/" + contentId;
        File destination = new File(context.getExternalFilesDir(null).getAbsolutePath() + filePath);

        // check if file already exists.
        if(destination.exists()) {
            // A file already on disk is trusted only when its length equals the expected size. In
            // that case onSuccess runs synchronously on the caller's thread. A 600-byte file where
            // 1000 bytes are expected is deleted and downloaded again.
            if(contentSize == destination.length()) {
                Logging.log("Returning already downloaded file: " + destination.getAbsolutePath());
                callback.onSuccess(destination.getAbsolutePath());
                return;
            } else {
                Logging.log("Previously downloaded file: " + destination.getAbsolutePath() + " has size: " + destination.length() + " expecting size: " + contentSize);
                destination.delete();
            }
        }

        // destination directory must exist.
        destination.getParentFile().mkdirs();

        Logging.log("Starting downloading from " + uri);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(uri));
        // Hiding the notification is what needs the DOWNLOAD_WITHOUT_NOTIFICATION permission,
        // which ContentTransport checks before creating this class.
        request.setVisibleInDownloadsUi(false);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
        request.setDestinationInExternalFilesDir(context, null, filePath);
        Long downloadId = downloadManager.enqueue(request);

        DownloadInfo info = new DownloadInfo(uri, downloadId, destination, contentSize, callback);
        activeDownloads.put(downloadId, info);
        if(!progressRepeater.isRunning()) {
            progressRepeater.start(250L);
        }
        return;
    }

    public final void deleteFile(String contentUri, String contentDir) {
        // Nothing is deleted while any download is in progress. The path is contentUri with
        // contentDir removed. A log entry is written when the file is missing, cannot be deleted
        // or fails to delete.
        if(!activeDownloads.isEmpty()) return;
        String uri = contentUri.replace(contentDir, "");
        File file = new File(uri);
        if(file.exists() && FileUtils.canDelete(file) ? !FileUtils.delete(file) : true) {
            Logging.log(6, "Couldn't delete: " + uri);
        }
    }

    public static class DownloadInfo {
        /**
         * Holds the last file length the repeater reported, starting at 0.
         */
        private long downloadedBytes = 0;
        private final String url;
        private final Long downloadId;
        private final File file;
        private final long totalSize;
        private final Callback callback;
        public DownloadInfo(String url, Long id, File file, long totalSize, Callback callback) {
            this.url = url;
            this.downloadId = id;
            this.callback = callback;
            this.file = file;
            this.totalSize = totalSize;
        }
        public final String getUrl() { return this.url; }
        public final Callback getCallback() { return this.callback; }
        public final long getDownloadedBytes() { return this.downloadedBytes; }
        public final void setDownloadedBytes(long bytes) { this.downloadedBytes = bytes; }
        public final File getFile() { return this.file; }
        public final long getTotalSize() { return this.totalSize; }
        public interface Callback {
            void onSuccess(String uri);
            void onFailed();
            void onProgress(long totalBytes, long transferredBytes);
        }
    }
}
