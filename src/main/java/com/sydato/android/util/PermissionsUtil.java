/*
 * Checks and requests camera, location and external-storage read permissions, and opens this app's
 * system settings page. Each show method requests a permission only if it is not already granted.
 * The result comes back to the activity under the matching request code, where
 * requestedPermissionGranted reads the first entry.
 */
package com.sydato.android.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * A utility for app permissions
 */
public class PermissionsUtil {

    public static final int REQUEST_CODE_CAMERA = 10;
    public static final int REQUEST_CODE_LOCATION = 20;
    public static final int READ_CODE_EXTERNAL_STORAGE = 30;

    /**
     * True only for an intent whose action is the image-capture action; a null intent gives false.
     */
    public static boolean isUseCameraRequest(Intent intent) {
        return intent != null && MediaStore.ACTION_IMAGE_CAPTURE.equals(intent.getAction());
    }

    public static boolean hasCameraPermission(Context context) {
        int permissionCheck = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA);
        return permissionCheck == PackageManager.PERMISSION_GRANTED;
    }

    public static void showCameraRequest(Activity activity) {
        boolean hasCameraPermission = PermissionsUtil.hasCameraPermission(activity);
        if (!hasCameraPermission) {
            ActivityCompat.requestPermissions(
                    activity,
                    new String[]{Manifest.permission.CAMERA},
                    REQUEST_CODE_CAMERA
            );
        }
    }

    public static boolean hasLocationPermission(Context context) {
        int permissionCheck = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
        permissionCheck += ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
        // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum equals 0 only when both
        // fine and coarse location are granted.
        return permissionCheck == PackageManager.PERMISSION_GRANTED + PackageManager.PERMISSION_GRANTED;
    }

    public static void showLocationRequest(Activity activity) {
        boolean hasLocationPermission = PermissionsUtil.hasLocationPermission(activity);
        if (!hasLocationPermission) {
            // Asks for fine and coarse location together under one request code.
            ActivityCompat.requestPermissions(
                    activity,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                    REQUEST_CODE_LOCATION
            );
        }
    }

    public static boolean hasReadStoragePermission(Context context) {
        int permissionCheck = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
        return permissionCheck == PackageManager.PERMISSION_GRANTED;
    }

    public static void showReadExternalStoragePermission(Activity activity) {
        boolean hasReadStoragePermission = PermissionsUtil.hasReadStoragePermission(activity);
        if (!hasReadStoragePermission) {
            ActivityCompat.requestPermissions(
                    activity,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    READ_CODE_EXTERNAL_STORAGE
            );
        }
    }

    /**
     * Looks only at the first result, so it fits requests that ask for one permission; an empty
     * array, as happens when the request is interrupted, gives false.
     */
    public static boolean requestedPermissionGranted(int[] grantResults) {
        return grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Opens the system app-details screen for this package. FLAG_ACTIVITY_NEW_TASK lets it start
     * from a context that is not an activity, and the other two flags keep the screen out of the
     * back stack and the recents list.
     */
    public static void displayPermissionScreen(Context context) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(intent);
    }
}
