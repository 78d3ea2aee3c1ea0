package com.sydato.android.app.activity.photos;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.sydato.android.activity.ObservableActivity;

/**
 * The full-screen gallery of one album, opened at a photo: it hosts the gallery fragment with the
 * "albumId" and "photoId" arguments. The fragment is named by class, as the guide's modules are
 * (FragmentResolver), so that the screens that open the gallery don't depend on it being built.
 */
public class GalleryActivity extends ObservableActivity {

    private static final String TAG = "GalleryActivity";
    private static final String GALLERY_FRAGMENT = "com.sydato.android.app.activity.photos.GalleryFragment";

    public static void start(long photoId, long albumId, long guideId, Context context) {
        Intent intent = new Intent(context, GalleryActivity.class);
        intent.putExtra("photoId", photoId);
        intent.putExtra("albumId", albumId);
        intent.putExtra("guideId", guideId);
        // Starting an activity from a context that isn't an Activity needs a new task, or Android
        // throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager restores the fragment itself; adding it again
        // would stack a second one.
        if (savedInstanceState == null) {
            try {
                // The fragment class needs a public no-argument constructor. All of the intent's
                // extras, guideId included, become its arguments.
                Fragment fragment = (Fragment) Class.forName(GALLERY_FRAGMENT).newInstance();
                fragment.setArguments(getIntent().getExtras());
                getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
            } catch (ReflectiveOperationException e) {
                Log.e(TAG, "No gallery in this build", e);
                finish();
            }
        }
    }
}
