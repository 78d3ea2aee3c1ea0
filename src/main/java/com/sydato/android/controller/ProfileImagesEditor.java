package com.sydato.android.controller;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Lets the user pick a profile image from the device's pictures and crops it to the square
 * avatar the profile shows. The activity hands its results to onActivityResult.
 */
public class ProfileImagesEditor {

    private static final String TAG = "ProfileImagesEditor";
    /**
     * Marks this pick's result in onActivityResult; no other request of the activity may use it.
     */
    private static final int REQUEST_PICK_AVATAR = 4101;
    /**
     * Largest edge of the avatar in pixels; smaller images are not scaled up.
     */
    private static final int AVATAR_SIZE = 400;

    private final Activity activity;
    private Listener listener;

    public ProfileImagesEditor(Activity activity) {
        this.activity = activity;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void onAvatarClicked() {
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        activity.startActivityForResult(pick, REQUEST_PICK_AVATAR);
        if (listener != null) {
            listener.onPickStarted();
        }
    }

    /**
     * Crops a picked image and tells the listener of the new avatar file; other requests are
     * ignored, and a cancelled pick or an unreadable image ends after onPickDone.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Without a listener the whole result is dropped, crop included.
        if (requestCode != REQUEST_PICK_AVATAR || listener == null) {
            return;
        }
        // Sent even when the pick was cancelled.
        listener.onPickDone();
        if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        listener.onCropStarted();
        // Cropping runs on the calling thread, between onCropStarted and onCropDone, which always
        // come as a pair; onAvatarSet follows only when there is a file.
        File avatar = crop(data.getData());
        listener.onCropDone();
        if (avatar != null) {
            listener.onAvatarSet(avatar);
        }
    }

    /**
     * The centred square of the image, at most AVATAR_SIZE pixels wide, as a JPEG in the cache.
     */
    private File crop(Uri uri) {
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            Bitmap image = BitmapFactory.decodeStream(in);
            // The stream was no image that could be decoded.
            if (image == null) {
                return null;
            }
            // A 1200x800 image gives an 800 square at x 200, y 0, scaled to 400x400; a 300x500
            // image gives a 300 square at y 100, left at 300.
            int size = Math.min(image.getWidth(), image.getHeight());
            Bitmap square = Bitmap.createBitmap(image, (image.getWidth() - size) / 2, (image.getHeight() - size) / 2, size, size);
            Bitmap avatar = Bitmap.createScaledBitmap(square, Math.min(size, AVATAR_SIZE), Math.min(size, AVATAR_SIZE), true);
            // The time in the name makes each crop a new file; earlier ones stay in the cache.
            File file = new File(activity.getCacheDir(), "avatar_" + System.currentTimeMillis() + ".jpg");
            try (OutputStream out = new FileOutputStream(file)) {
                avatar.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            return file;
        } catch (IOException | SecurityException e) {
            Log.w(TAG, "Could not read the picked image", e);
            return null;
        }
    }

    public interface Listener {
        void onPickStarted();

        void onPickDone();

        void onCropStarted();

        void onCropDone();

        void onAvatarSet(File outFile);

        void onCoverSet(File croppedUri);
    }
}
