package com.sydato.android.app.activity.photos;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.sydato.android.R;
import com.sydato.android.util.GlobalsUtil;
import com.sydato.android.util.ToastUtil;

import java.io.IOException;
import java.io.InputStream;

/**
 * Shows the picked photo with a caption field; Upload compresses it and starts the upload in the
 * background, then closes.
 */
public class AddPhotoActivity extends Activity {

    private static final String KEY_ALBUM = "album";
    private static final String KEY_URI = "uri";

    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_photo);
        bitmap = readBitmap(Uri.parse(getIntent().getStringExtra(KEY_URI)));
        if (bitmap == null) {
            ToastUtil.showToastBottom(this, R.string.UPLOAD_PHOTO_ERROR);
            finish();
            return;
        }
        ((ImageView) findViewById(R.id.addPhotoImage)).setImageBitmap(bitmap);
        findViewById(R.id.addPhotoUpload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                upload();
            }
        });
    }

    private Bitmap readBitmap(Uri uri) {
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException | SecurityException e) {
            return null;
        }
    }

    private void upload() {
        String caption = ((EditText) findViewById(R.id.addPhotoCaption)).getText().toString();
        new PhotoCompressionTask(getApplicationContext(),
                GlobalsUtil.GUIDE != null ? GlobalsUtil.GUIDE.getProductIdentifier() : "",
                getIntent().getStringExtra(KEY_ALBUM), caption, bitmap).execute();
        finish();
    }
}
