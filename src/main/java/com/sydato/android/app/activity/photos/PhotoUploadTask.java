/*
 * Second stage of a photo upload. It is built either from the compression task's values or from a
 * Bundle made earlier by createBundle, so a failed upload can be retried. doInBackground sends the
 * album id, image file and caption as a multipart request through RestClient, and progress is
 * passed into the notification. PhotoUploadCallback then cancels the notification and posts
 * success, or turns it into a tap-to-retry notice whose broadcast carries the backup Bundle.
 */
package com.sydato.android.app.activity.photos;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.sydato.android.R;
import com.sydato.android.controller.PushMessage;
import com.sydato.android.core.messaging.BroadcastMessageManager;
import com.sydato.android.messaging.event.PhotoUploadEvent;
import com.sydato.android.persistence.SessionState;
import com.sydato.android.rest.RestClient;
import com.sydato.android.rest.api.PhotoApi;
import com.sydato.android.rest.request.FileRequestBodyWithProgress;
import com.sydato.android.util.GlobalsUtil;

import de.greenrobot.event.EventBus;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Response;

public class PhotoUploadTask extends AsyncTask<Void, Void, Void> {
    private Context context;

    private String prodIdent;
    private String albumId;
    private String caption;
    private int notificationId;
    private File imageFileToUpload;
    private NotificationManager notifManager;
    private NotificationCompat.Builder notifBuilder;
    private Bitmap notifBitmap;

    /**
     * Keys shared by createBundle and the Bundle constructor; they must stay identical for a retry
     * to rebuild the same task.
     */
    public static final String PROD_IDENT = "prodIdent";
    public static final String ALBUM_ID = "albumId";
    public static final String CAPTION = "caption";
    public static final String NOTIF_ID = "notificationId";
    public static final String FILE_PATH = "filePath";
    public static final String NOTIF_BITMAP = "notifBitmap";

    public PhotoUploadTask(Context context, String productIdentifier, String albumId,
        String caption, File imageFileToUpload, NotificationCompat.Builder notifBuilder, int notificationId,
        Bitmap notifBitmap) {
        this.context = context;
        this.prodIdent = productIdentifier;
        this.albumId = albumId;
        this.caption = caption;
        this.imageFileToUpload = imageFileToUpload;
        this.notifManager =
            (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        this.notifBuilder = notifBuilder;
        this.notificationId = notificationId;
        this.notifBitmap = notifBitmap;
    }

    /**
     * Rebuilds the task from a backup Bundle. FILE_PATH must be present, because new File(null)
     * throws a NullPointerException; a missing NOTIF_ID takes a fresh id. The builder is set up as
     * in the compression task, but without a content intent.
     */
    public PhotoUploadTask(Context context, Bundle bundle) {
        this.context = context;
        this.caption = bundle.getString(CAPTION);
        this.prodIdent = bundle.getString(PROD_IDENT);
        this.albumId = bundle.getString(ALBUM_ID);

        this.imageFileToUpload = new File(bundle.getString(FILE_PATH));
        this.notificationId = bundle.getInt(NOTIF_ID, PushMessage.getNextNotificationId());
        this.notifManager =
            (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);

        this.notifBitmap = bundle.getParcelable(NOTIF_BITMAP);

        notifBuilder = new NotificationCompat.Builder(context);

        notifBuilder
                .setSmallIcon(R.drawable.ic_stat_image_photo)
                .setColor(context.getResources().getColor(R.color.navbar_icon_primary))
                .setTicker(context.getString(R.string.UPLOADING_PHOTO))
                .setContentTitle(context.getString(R.string.UPLOADING_PHOTO))
                .setContentText(caption)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(caption))
                .c(true)
                .setLargeIcon(notifBitmap);

    }

    /**
     * Receives 0-100. For example, 42 gives the title "UPLOADING_PHOTO 42%" and a determinate bar
     * at 42 of 100. Each update reposts under the same id, replacing the previous notification.
     */
    FileRequestBodyWithProgress.UploadCallback progressListener = new FileRequestBodyWithProgress.UploadCallback() {
        @Override
        public void onProgressUpdate(int percentage) {

            String progressText = String.valueOf(percentage) + "%";
            notifBuilder.setContentTitle(context.getString(R.string.UPLOADING_PHOTO) + " " + progressText);
            notifBuilder.setProgress(100, percentage, false);
            notifManager.notify(notificationId, notifBuilder.build());
        }

        @Override
        public void onError() {

        }

        @Override
        public void onFinish() {

        }
    };

    @Override
    protected Void doInBackground(Void... params) {
        // The callback gets a Bundle snapshot taken before the request, so a retry reproduces
        // these same values.
        RestClient rc = new RestClient(
                new PhotoUploadCallback(context, notifBuilder, notificationId, createBundle(), imageFileToUpload));

        String at = SessionState.getInstance(context).getData();
        // Missing session data is sent as an empty string.
        at = (at == null) ? "" : at;
        String pi = (GlobalsUtil.GUIDE != null) ? GlobalsUtil.GUIDE.getProductIdentifier() : "";

        // String.valueOf turns a null albumId into the text "null" instead of failing.
        RequestBody albumBody = RequestBody.create(MediaType.get("text/plain"), String.valueOf(albumId));

        String fileName = (imageFileToUpload != null) ? imageFileToUpload.getName() : "";

        FileRequestBodyWithProgress fileBody = new FileRequestBodyWithProgress(imageFileToUpload, "image/*", progressListener);
        MultipartBody.Part imgFile = MultipartBody.Part.createFormData("imgFile", fileName, fileBody);
        RequestBody captionBody = RequestBody.create(MediaType.get("text/plain"), caption);

        // RestClient runs the request asynchronously, so doInBackground returns at once and
        // completion is reported only through PhotoUploadCallback. The argument order must match
        // PhotoApi's uploadPhoto, which is named by a string.
        rc.requestAsync(PhotoApi.class, "uploadPhoto", at, pi, albumBody,
                imgFile,
                captionBody);

        return null;
    }

    private static class PhotoUploadCallback implements RestClient.RestCallback {
        private Context context;
        private NotificationCompat.Builder notifBuilder;
        private int notificationId;
        private Bundle backupBundle;

        private File imageFileToUpload;

        private PhotoUploadCallback(Context context, NotificationCompat.Builder notifBuilder, int notificationId,
                                    Bundle backupBundle, File inputFile) {
            // Holds the application context so the pending callback keeps no activity alive.
            this.context = context.getApplicationContext();
            this.notifBuilder = notifBuilder;
            this.notificationId = notificationId;
            this.backupBundle = backupBundle;
            this.imageFileToUpload = inputFile;
        }

        @Override
        public void onSuccess(Response response) {
            NotificationManager notifManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Success removes the progress notification. The "PHOTO" broadcast and a sticky event
            // carrying the uploaded file let listeners refresh, including ones that register
            // later.
            notifManager.cancel(notificationId);

            new BroadcastMessageManager(context).sendMessage("PHOTO");
            EventBus.getDefault().postSticky(new PhotoUploadEvent(imageFileToUpload, PhotoUploadEvent.EventType.SUCCESS));
        }

        @Override
        public void onFailure(Response response) {
            onFailure();
        }

        @Override
        public void onFailure(Throwable error) {
            onFailure();
        }

        /**
         * Both public failure overloads end here, whatever the cause.
         */
        private void onFailure() {

            Intent retryIntent = new Intent("com.google.android.app.receiver.PhotoUploadRetryReceiver.RETRY");
            retryIntent.putExtras(backupBundle);

            // notificationId also serves as the request code, so different uploads get separate
            // PendingIntents. With flags 0, an existing one with the same code and action keeps
            // its original extras.
            PendingIntent retryPendingIntent = PendingIntent.getBroadcast(context, notificationId,
                    retryIntent, 0);

            // Rewrites the shared builder into a failure notice whose tap fires the retry
            // broadcast. It is posted under the same id, so it replaces the progress notification.
            notifBuilder.setContentTitle(context.getString(R.string.UPLOAD_FAILED))
                    .setTicker(context.getString(R.string.UPLOAD_FAILED))
                    .setContentText(context.getString(R.string.FAILED_TAP))
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(context.getString(R.string.FAILED_TAP)))
                    .setContentIntent(retryPendingIntent);

            NotificationManager notifManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            notifManager.notify(notificationId, notifBuilder.build());

            // The failure event carries no file.
            EventBus.getDefault().postSticky(new PhotoUploadEvent(null, PhotoUploadEvent.EventType.FAILURE));

        }
    }

    /**
     * Snapshot of everything the Bundle constructor needs to rebuild the task. imageFileToUpload
     * must be non-null here. The icon bitmap is parceled along, so it travels inside the retry
     * intent.
     */
    public Bundle createBundle() {
        Bundle bundle = new Bundle();
        bundle.putString(CAPTION, caption);
        bundle.putString(PROD_IDENT, prodIdent);
        bundle.putString(ALBUM_ID, albumId);
        bundle.putString(FILE_PATH, imageFileToUpload.getAbsolutePath());
        bundle.putInt(NOTIF_ID, notificationId);

        bundle.putParcelable(NOTIF_BITMAP, notifBitmap);

        return bundle;
    }

}
