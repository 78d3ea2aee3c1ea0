package com.sydato.android.app.activity.edit_settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.sydato.android.R;
import com.sydato.android.controller.ProfileImagesEditor;
import com.sydato.android.util.AccountUtil;

import java.io.File;

/**
 * The settings form's avatar: tapping it picks a new image, which is shown here and kept as the
 * file the next save sends.
 */
public class EditSettingsAvatarView extends FrameLayout implements ProfileImagesEditor.Listener {

    private ImageView avatar;
    private File avatarFile;
    private ProfileImagesEditor editor;

    public EditSettingsAvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        avatar = (ImageView) findViewById(R.id.avatar);
        if (!isInEditMode()) {
            editor = new ProfileImagesEditor((Activity) getContext());
            editor.setListener(this);
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    editor.onAvatarClicked();
                }
            });
        }
    }

    public ImageView getAvatar() {
        return avatar;
    }

    /**
     * The picked image, or null while none has been picked.
     */
    public File getAvatarFile() {
        return avatarFile;
    }

    /**
     * Returns true when the result brought a new avatar.
     */
    public boolean onPhotoResult(int resultCode, int requestCode, Intent data) {
        File before = avatarFile;
        editor.onActivityResult(requestCode, resultCode, data);
        return avatarFile != before;
    }

    @Override
    public void onAvatarSet(File outFile) {
        avatarFile = outFile;
        AccountUtil.setAvatarFromFile(getContext(), avatar, outFile, null);
    }

    @Override
    public void onPickStarted() {
    }

    @Override
    public void onPickDone() {
    }

    @Override
    public void onCropStarted() {
    }

    @Override
    public void onCropDone() {
    }

    @Override
    public void onCoverSet(File croppedUri) {
    }
}
