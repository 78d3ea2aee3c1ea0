/*
 * Downloads a list of media files on a background thread while a progress dialog is shown. show()
 * resets the state, shows the dialog and starts the thread, which fetches each file in turn with
 * download(). The thread reports through publish() and finish(), which post to the main thread.
 * The cancelled flag is set by the dialog's button on the main thread and read by the thread
 * between chunks and between files; percentComplete and every listener call stay on the main
 * thread.
 */
package com.sydato.android.app.activity.tour.media;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.DialogFragment;

import com.sydato.android.R;
import com.sydato.android.app.activity.settings.Settings;
import com.sydato.android.app.activity.tour.TourTrackSelectionActivity;
import com.sydato.android.persistence.GuideBundle;
import com.sydato.android.persistence.GuideBundleFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Downloads a tour track's media files (as TourMediaFileManager names them) from the API's /media/
 * into the guide's directory, showing the progress; the listener hears how it ended, with the
 * track the files belong to.
 */
public class DownloadMediaDialogFragment extends DialogFragment {

    /**
     * Posts from the download thread run on the main thread in the order they were posted, so
     * every progress update runs before the final result.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private DialogProgressListener dialogProgressListener;
    private ProgressDialog progressDialog;
    /**
     * Volatile because the UI thread writes it and the download thread reads it.
     */
    private volatile boolean cancelled;
    private float percentComplete;

    public static DownloadMediaDialogFragment newInstance() {
        return new DownloadMediaDialogFragment();
    }

    public void setDialogProgressListener(DialogProgressListener dialogProgressListener) {
        this.dialogProgressListener = dialogProgressListener;
    }

    public void show(TourTrackSelectionActivity activity, List<String> media) {
        cancelled = false;
        percentComplete = 0;
        show(activity.getSupportFragmentManager(), "downloadMedia");
        final Context context = activity.getApplicationContext();
        final GuideBundle guideBundle = GuideBundleFactory.get(activity.productIdentifier, activity);
        // A copy, so the caller's list can change while the thread runs.
        final List<String> names = new ArrayList<>(media);
        // File names read tour-(track id)-(media id).mp3, so the second dash-separated part is the
        // track: "tour-7-12.mp3" gives 7.
        final long trackId = Long.parseLong(names.get(0).split("-")[1]);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A cancel stops the loop before the next file; finish is then called with no
                    // error and reports the cancel.
                    for (int i = 0; i < names.size() && !cancelled; i++) {
                        download(context, names.get(i), guideBundle.getFile(names.get(i)), i, names.size());
                    }
                    finish(null, trackId);
                } catch (IOException e) {
                    finish(e, trackId);
                }
            }
        }, "DownloadMedia").start();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getString(R.string.TOUR_MEDIA_DOWNLOADING));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // A maximum of 100 matches publish, which scales the 0 to 1 fraction by 100.
        progressDialog.setMax(100);
        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                cancelled = true;
            }
        });
        return progressDialog;
    }

    /**
     * Writes the file under a temporary name first, so that a broken download leaves no file.
     */
    private void download(Context context, String name, File file, int index, int count) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(Settings.getAPIHost(context) + "/media/" + name).openConnection();
        File temp = new File(file.getPath() + ".download");
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            long length = connection.getContentLength();
            long read = 0;
            // Creates the guide's directory when it does not exist yet.
            file.getParentFile().mkdirs();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                // read() returns -1 at the end of the stream; a cancel stops reading at the next
                // chunk.
                for (int n; !cancelled && (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    read += n;
                    // This is the fraction across all files. With 4 files, halfway through the
                    // second (index 1) gives (1 + 0.5) / 4 = 0.375, shown as 37. With no content
                    // length, the fraction stays at the start of the current file.
                    publish((index + (length > 0 ? (float) read / length : 0)) / count);
                }
            }
            // A cancelled file is not renamed; the finally block then deletes its partial temp
            // file.
            if (!cancelled && !temp.renameTo(file)) {
                throw new IOException("Could not save " + name);
            }
        } finally {
            // After a successful rename the temp name no longer exists, so this deletes nothing;
            // otherwise it removes the partial file.
            temp.delete();
            connection.disconnect();
        }
    }

    private void publish(final float percent) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                percentComplete = percent;
                if (progressDialog != null) {
                    progressDialog.setProgress((int) (percent * 100));
                }
            }
        });
    }

    private void finish(final IOException error, final long trackId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                dismiss();
                if (dialogProgressListener == null) {
                    return;
                }
                // A cancel is reported ahead of an error, so a failure after pressing Cancel reads
                // as cancelled. percentComplete holds the last published value.
                if (cancelled) {
                    dialogProgressListener.onCancelled(percentComplete, trackId);
                } else if (error != null) {
                    dialogProgressListener.onError(percentComplete, trackId);
                } else {
                    dialogProgressListener.onComplete(trackId);
                }
            }
        });
    }

    public interface DialogProgressListener {
        void onError(float percentComplete, long trackId);

        void onComplete(long trackId);

        void onCancelled(float percentComplete, long trackId);
    }
}
