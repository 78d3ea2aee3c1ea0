/*
 * Lets the user add a photo to an album by offering camera apps and image pickers in one chooser,
 * then hands the picked image to AddPhotoActivity. uploadPhoto(Fragment) creates a temporary
 * output file, stores its URI in mOutFile and starts the chooser under PHOTO_UPLOAD_REQUEST_CODE.
 * The hosting fragment must pass its activity result to handleActivityResult on the same instance,
 * because a camera result is located through the mOutFile set by that earlier call. Results under
 * other request codes make it return false, so the caller can handle them.
 */
package com.sydato.android.app.activity.photos;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.sydato.android.app.activity.ChooserActivity;
import com.sydato.android.util.AnalyticsTrackerUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PhotoUploader {
    private static final String KEY_ALBUM = "album";
    private static final String KEY_URI = "uri";
    /**
     * Used both to start the chooser and to recognise its result in handlePhotoReceived.
     */
    public static final int PHOTO_UPLOAD_REQUEST_CODE = 10;

    private long mAlbumId;
    /**
     * Set by uploadPhoto(Fragment) and read back when the result arrives; it is the only way to
     * find a camera photo, since camera apps write to this file instead of returning a URI.
     */
    private Uri mOutFile;

    public PhotoUploader(long albumId) {
        mAlbumId = albumId;
    }

    /**
     * Always returns true; if no temp file can be created, getOutFileUri throws and no chooser is
     * started. Each call replaces mOutFile with a new file.
     */
    public boolean uploadPhoto(Fragment fragment) {
        Context context = fragment.getActivity();
        mOutFile = getOutFileUri(context);
        Intent intent = getChooserIntent(context, mOutFile);
        fragment.startActivityForResult(intent, PHOTO_UPLOAD_REQUEST_CODE);
        return true;
    }

    /**
     * Returns false only when requestCode is not PHOTO_UPLOAD_REQUEST_CODE; any other result,
     * including a cancel, returns true.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data, Fragment fragment) {
        return handlePhotoReceived(requestCode, resultCode, data, fragment);
    }

    /**
     * The gallery intent is the chooser's main target, and each camera intent is attached as
     * EXTRA_INITIAL_INTENTS, so both kinds of app show up in one list.
     */
    private static Intent getChooserIntent(Context context, Uri outFile) {
        List<Intent> cameraIntents = getCameraIntents(context, outFile);
        Intent chooserIntent = getGalleryIntent();
        Intent indirectIntent = ChooserActivity.createChooser(context, chooserIntent, "");
        indirectIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[]{}));
        return indirectIntent;
    }

    /**
     * Builds one explicit intent per activity that resolves ACTION_IMAGE_CAPTURE, each pinned to
     * its component and told to write to outFile. With no camera app the list is empty and only
     * pickers are offered.
     */
    private static List<Intent> getCameraIntents(Context context, Uri outFile) {
        PackageManager packageManager = context.getPackageManager();
        List<Intent> cameraIntents = new ArrayList<Intent>();
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);
        for (ResolveInfo res : listCam) {
            String packageName = res.activityInfo.packageName;
            // Copies the template so each entry gets its own component without changing the shared
            // capture intent.
            Intent intent = new Intent(captureIntent);
            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intent.setPackage(packageName);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, outFile);
            cameraIntents.add(intent);
        }
        return cameraIntents;
    }

    private static Intent getGalleryIntent() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        return intent;
    }

    /**
     * Uses the external cache dir and falls back to the internal one when getExternalCacheDir
     * returns null. The file is named gb_<random>.tmp, and an IOException is rethrown unchecked.
     */
    private static Uri getOutFileUri(Context context) {
        File outFile;
        try {
            File rootFile = context.getExternalCacheDir();
            if (rootFile == null) {
                rootFile = context.getCacheDir();
            }
            outFile = File.createTempFile("gb_", ".tmp", rootFile);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return Uri.fromFile(outFile);
    }

    private static boolean isCameraResult(Intent data) {
        // No data intent, or no data URI, is read as a camera result, since a camera app given
        // EXTRA_OUTPUT writes the file and may return nothing.
        return data == null || data.getData() == null || data.getData().equals(MediaStore.ACTION_IMAGE_CAPTURE);
    }

    private boolean handlePhotoReceived(int requestCode, int resultCode, Intent data, Fragment fragment) {
        // The "PhotoUpload" tracking event is dequeued on any cancel, before the request code is
        // checked.
        if (resultCode == Activity.RESULT_CANCELED) {
            AnalyticsTrackerUtil.dequeueTrackingEvent("PhotoUpload");
        }

        if (PHOTO_UPLOAD_REQUEST_CODE != requestCode) {
            return false;
        }

        // Only RESULT_OK goes on to the upload; other result codes are consumed silently.
        if (resultCode == Activity.RESULT_OK) {
            uploadPhoto(data, fragment);
        }

        return true;
    }

    private void uploadPhoto(Intent data, Fragment fragment) {
        String uriString = getImageUri(data);

        // No usable URI means nothing is launched.
        if (TextUtils.isEmpty(uriString)) {
            return;
        }

        if (fragment != null) {
            startAddPhotoActivity(uriString, fragment);
        }
    }

    /**
     * A camera result yields mOutFile as a file URI string; otherwise the picker's data URI is
     * used. If data is null and mOutFile is null, it returns null.
     */
    private String getImageUri(Intent data) {
        if (isCameraResult(data) && mOutFile != null) {
            return mOutFile.toString();
        } else if (data != null && data.getData() != null) {
            return data.getData().toString();
        }

        return null;
    }

    private void startAddPhotoActivity(String uri, Fragment fragment) {
        Intent intent = new Intent(fragment.getActivity(), AddPhotoActivity.class);
        intent.putExtra(KEY_URI, uri);
        // The album id goes in as a String under "album", next to the URI under "uri".
        intent.putExtra(KEY_ALBUM, String.valueOf(mAlbumId));

        fragment.startActivity(intent);
    }
}
