package com.sydato.android.app.activity.photos;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.sydato.android.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Saves a shown photo as a JPEG in a folder on external storage and tells the user how it went.
 */
public class SavePhotoUtil {

    /**
     * folderName is a full path, and a file of the same name is overwritten. A null bitmap saves
     * nothing. The toast shows either way.
     */
    public static boolean saveToSdCard(Context context, Bitmap bitmap, String folderName, String fileName) {
        boolean saved = false;
        if (bitmap != null) {
            File folder = new File(folderName);
            // If the folder can't be made, opening the file fails and the save reports false.
            folder.mkdirs();
            try (OutputStream out = new FileOutputStream(new File(folder, fileName))) {
                saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } catch (IOException e) {
                saved = false;
            }
        }
        Toast.makeText(context, saved ? R.string.PHOTO_SAVED : R.string.PHOTO_NOT_SAVED, Toast.LENGTH_SHORT).show();
        return saved;
    }
}
