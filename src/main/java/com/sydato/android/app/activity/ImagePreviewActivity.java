package com.sydato.android.app.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * Shows the image whose file is given as the "ImageUri" extra; nothing without one.
 */
public class ImagePreviewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView imageView = new ImageView(this);
        // Without the extra, the image view gets null and stays empty.
        imageView.setImageURI((Uri) getIntent().getParcelableExtra("ImageUri"));
        setContentView(imageView);
    }
}
