/*
 * Receives a Picasso load and writes the bitmap as PNG over a file in the app's cache folder,
 * named when the target was built. Once the write succeeds, it passes the bitmap and the file to
 * the listener.
 */
package com.sydato.android.ui.picasso;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Picasso target that writes the loaded image to a file of the given name in the cache folder and
 * hands both to its listener.
 */
public class PicassoCacheTarget implements Target {

    private final File file;
    private final PicassoCacheListener listener;

    public PicassoCacheTarget(Context context, String fileName, PicassoCacheListener listener) {
        this.file = new File(context.getCacheDir(), fileName);
        this.listener = listener;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 is ignored. Try-with-resources closes the
            // stream before the listener runs.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Log.w("PicassoCacheTarget", "Could not cache " + file, e);
            // After a failed write, the listener is not called at all.
            return;
        }
        listener.onFinished(bitmap, file);
    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable) {
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
    }

    public interface PicassoCacheListener {
        void onFinished(Bitmap image, File outFile);
    }
}
