package com.sydato.android.persistence;

import android.content.res.Resources;
import android.text.TextUtils;

import com.sydato.android.R;
import com.sydato.android.ui.picasso.PicassoImageSourceFactory;
import com.sydato.android.ui.view.ImageSource;
import com.squareup.picasso.Picasso;

import java.io.File;

/**
 * The images that a guide's data names: a file in its bundle, else a drawable of the same name
 * built into the app.
 */
public class BundlePersistence {
    private final BundleLocationPersistence locationPersistence;
    private final Resources resources;

    public BundlePersistence(BundleLocationPersistence locationPersistence, Resources resources) {
        this.locationPersistence = locationPersistence;
        this.resources = resources;
    }

    /**
     * The image as a source for the target, or null when neither the bundle nor the app has it.
     */
    public <T> ImageSource<T> getImage(Picasso picasso, final SetResource<T> setResource, PicassoImageSourceFactory.Into<T> into,
                                       PicassoImageSourceFactory.Modifier modifier, String productIdentifier, String name) {
        // The bundle's file comes before any drawable.
        File file = getImageAsFile(productIdentifier, name);
        if (file != null) {
            return PicassoImageSourceFactory.create(picasso.load(file), into, modifier);
        }
        // The last extension is cut, so "logo.png" becomes "logo". getIdentifier gives 0 when
        // there is no such drawable, and an empty name gives 0 too.
        final int res = TextUtils.isEmpty(name) ? 0
                : resources.getIdentifier(name.replaceFirst("\\.[^.]*$", ""), "drawable", R.class.getPackage().getName());
        if (res == 0) {
            return null;
        }
        return new ImageSource<T>() {
            @Override
            public void set(T target) {
                setResource.setResource(target, res);
            }
        };
    }

    /**
     * The bundle's file of that name, or null when there is none.
     */
    public File getImageAsFile(String productIdentifier, String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        // The name is a path under the bundle. isFile() is false for a missing path and for a
        // directory.
        File file = new File(locationPersistence.getBundleDirectory(productIdentifier), name);
        return file.isFile() ? file : null;
    }

    public interface SetResource<T> {
        void setResource(T target, int res);
    }
}
