package com.sydato.android.app.activity.photos;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.sydato.android.R;

/**
 * Full-screen viewer of an album's photos, opened at one photo; hosts GalleryFragment.
 */
public class GalleryActivity extends AppCompatActivity {

    private static final String EXTRA_PHOTO_ID = "photoId";
    private static final String EXTRA_ALBUM_ID = "albumId";
    private static final String EXTRA_GUIDE_ID = "guideId";

    public static void start(int photoId, long albumId, long guideId, Context context) {
        Intent intent = new Intent(context, GalleryActivity.class);
        intent.putExtra(EXTRA_PHOTO_ID, (long) photoId);
        intent.putExtra(EXTRA_ALBUM_ID, albumId);
        intent.putExtra(EXTRA_GUIDE_ID, guideId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        if (savedInstanceState == null) {
            GalleryFragment fragment = new GalleryFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).commit();
        }
    }
}
