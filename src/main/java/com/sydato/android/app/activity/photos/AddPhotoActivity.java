/*
 * Reads the picked image and the target album from the intent extras, decodes the image and scales
 * it down, and closes with a toast when either the image or the album is missing. The Upload menu
 * action passes the guide's product identifier, the album id, the caption and the bitmap to
 * PhotoCompressionTask, then finishes at once. The task gets the application context because the
 * activity is gone before the task runs.
 */
package com.sydato.android.app.activity.photos;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ImageView;

import com.sydato.android.R;
import com.sydato.android.activity.ObservableActivity;
import com.sydato.android.util.BitmapUtil;
import com.sydato.android.util.GlobalsUtil;
import com.sydato.android.util.PhotoAlbumUtil;
import com.sydato.android.util.ToastUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Shows the photo picked for an album ("uri", "album": the album's id, or -1 for the guide's first
 * album) with a caption box; Upload hands both to the compression and upload tasks, which report
 * in a notification, and closes the screen.
 */
public class AddPhotoActivity extends ObservableActivity {

    /**
     * Pixel limit for the longer side. For example, a 4000×3000 image is decoded and scaled to
     * 2048×1536.
     */
    private static final int MAX_PHOTO_SIZE = 2048;

    private Bitmap mBitmap;
    private EditText mCaption;
    /**
     * Kept as a string as read from the extra. After onCreate it is null only when no album could
     * be resolved, and in that case the activity has already finished.
     */
    private String mAlbumId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_photo);
        mCaption = (EditText) findViewById(R.id.addPhotoCaption);
        mAlbumId = getIntent().getStringExtra("album");
        // A missing extra or a negative id such as "-1" falls back to the first of the guide's
        // album ids. If the guide has none, the value stays null.
        if (mAlbumId == null || Long.parseLong(mAlbumId) < 0) {
            List<Long> albumIds = PhotoAlbumUtil.getGuideAlbumIds(this);
            mAlbumId = albumIds.isEmpty() ? null : String.valueOf(albumIds.get(0));
        }
        mBitmap = loadBitmap(getIntent().getStringExtra("uri"));
        // Both the image and the album are required. The return keeps the code from setting an
        // image on a screen that is already finishing.
        if (mBitmap == null || mAlbumId == null) {
            ToastUtil.showToastBottom(this, R.string.UPLOAD_PHOTO_ERROR);
            finish();
            return;
        }
        ((ImageView) findViewById(R.id.addPhotoImage)).setImageBitmap(mBitmap);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // ALWAYS together with WITH_TEXT puts Upload in the action bar with its label, not in the
        // overflow menu.
        menu.add(Menu.NONE, R.id.addPhotoUpload, Menu.NONE, R.string.UPLOAD)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.addPhotoUpload) {
            // When no guide is loaded, an empty product identifier is sent. The caption is sent
            // exactly as typed.
            new PhotoCompressionTask(getApplicationContext(),
                    GlobalsUtil.GUIDE != null ? GlobalsUtil.GUIDE.getProductIdentifier() : "",
                    mAlbumId, mCaption.getText().toString(), mBitmap).execute();
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The picked image, scaled down to at most MAX_PHOTO_SIZE on its longer side; null when it
     * can't be read.
     */
    private Bitmap loadBitmap(String uri) {
        if (uri == null) {
            return null;
        }
        // Try-with-resources closes the stream on every path. SecurityException covers a uri the
        // app is not allowed to read.
        try (InputStream in = getContentResolver().openInputStream(Uri.parse(uri))) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            // decodeStream returns null for data that is not an image, so the method reports it as
            // unreadable.
            return bitmap == null ? null : BitmapUtil.createAspectSafeScaledBitmap(bitmap, MAX_PHOTO_SIZE, MAX_PHOTO_SIZE);
        } catch (IOException | SecurityException e) {
            return null;
        }
    }
}
