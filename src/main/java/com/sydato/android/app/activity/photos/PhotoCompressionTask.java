/*
 * First stage of a photo upload. On a background thread it scales the bitmap into a notification
 * icon, posts an uploading notification, writes the full bitmap to a PNG in the app cache
 * directory and recycles it. onPostExecute then passes the file, the same notification builder and
 * id, and the icon to a new PhotoUploadTask, so both stages update a single notification. The
 * caller must not use the bitmap afterwards, because it is recycled here.
 */
package com.sydato.android.app.activity.photos;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.v4.app.NotificationCompat;

import com.sydato.android.R;
import com.sydato.android.controller.PushMessage;
import com.sydato.android.util.BitmapUtil;

import java.io.File;

public class PhotoCompressionTask extends AsyncTask<Void, Void, Bitmap> {
    private Context mContext;
    private String mProductIdentifier;
    /**
     * The id is taken at construction and handed on to the upload task, so progress and failure
     * replace this notification rather than adding new ones.
     */
    private int mNotificationId = PushMessage.getNextNotificationId();
    private NotificationCompat.Builder mNotifBuilder;
    private String mAlbumId;
    private String mCaption;
    private File mImageFileToUpload;
    private Bitmap mBitmap;

    public PhotoCompressionTask(Context context, String productIdentifier, String albumId,
        String caption, Bitmap bitmap) {
        mContext = context;
        mProductIdentifier = productIdentifier;
        mCaption = caption;
        mAlbumId = albumId;
        mBitmap = bitmap;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        Resources resources = mContext.getResources();
        int dimension = resources.getDimensionPixelSize(R.dimen.notification_icon);
        Bitmap notifBitmap = BitmapUtil.createAspectSafeScaledBitmap(mBitmap, dimension, dimension);

        mNotifBuilder = new NotificationCompat.Builder(mContext);

        mNotifBuilder
                .setSmallIcon(R.drawable.ic_stat_image_photo)
                .setColor(mContext.getResources().getColor(R.color.navbar_icon_primary))
                .setTicker(mContext.getString(R.string.UPLOADING_PHOTO))
                .setContentTitle(mContext.getString(R.string.UPLOADING_PHOTO))
                .setContentText(mCaption)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(mCaption))
                .c(true)
                .setLargeIcon(notifBitmap)
                .setContentIntent(PendingIntent.getActivity(mContext, 0, new Intent(),
                        PendingIntent.FLAG_UPDATE_CURRENT));


        NotificationManager notifManager = (NotificationManager) mContext.getSystemService(
                Context.NOTIFICATION_SERVICE);
        notifManager.notify(mNotificationId, mNotifBuilder.build());

        // The millisecond time in the name keeps files from separate uploads apart inside the
        // cache directory.
        String photoPath = "image" + System.currentTimeMillis() + ".png";
        File photoFile = new File(mContext.getCacheDir(), photoPath);

        mImageFileToUpload = BitmapUtil.saveBitmapToPngFile(mBitmap, photoFile);

        // Recycled only after both the icon and the PNG have been made from it.
        mBitmap.recycle();

        return notifBitmap;
    }

    @Override
    protected void onPostExecute(Bitmap notifBitmap) {
        PhotoUploadTask task = new PhotoUploadTask(mContext, mProductIdentifier, mAlbumId, mCaption,
            mImageFileToUpload, mNotifBuilder, mNotificationId, notifBitmap);
        task.execute();

    }
}
