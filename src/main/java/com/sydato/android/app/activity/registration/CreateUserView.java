/*
 * Hosts the profile step of account creation and hands every user action to a CreateUserPresenter
 * that it creates and owns. The presenter drives the screen back through the public setters, hide
 * methods, loading and error calls. Activity results and permission results reach this view
 * through an observer registered on the hosting ObservableActivity and removed on detach. Picking
 * an avatar needs both storage and camera permission, and the view asks for them one at a time.
 * Submitting is allowed when the email is valid or the email field is hidden.
 */
package com.sydato.android.app.activity.registration;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Parcelable;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.android.activity.ActivityDelegate;
import com.sydato.android.activity.ObservableActivity;
import com.sydato.android.model.Credentials;
import com.sydato.android.ui.adapter.TermsAdapter;
import com.sydato.android.util.AccountUtil;
import com.sydato.android.util.PermissionsUtil;

public class CreateUserView extends RelativeLayout implements View.OnClickListener {
    private final CreateUserPresenter presenter;
    private ImageView avatarView;
    /**
     * Set only outside edit mode, by casting the context, so the host must be an
     * ObservableActivity.
     */
    private ObservableActivity activity;
    private Credentials credentials;
    private TextView headerTitle;
    private TextView headerSubtitle;
    private CreateUserInputFieldsView inputFieldsContainer;
    private View submit;
    private View progressBar;

    /**
     * The snackbar last shown, kept so the next error can dismiss it before showing its own.
     */
    private Snackbar currentSnackbar;


    /**
     * In layout preview (edit mode) no presenter or activity is set up. Otherwise the context is
     * cast to ObservableActivity, which throws if the view is inflated elsewhere, and the observer
     * is registered so results reach the presenter.
     */
    public CreateUserView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if(isInEditMode()) {
            presenter = null;
        } else {
            this.activity = (ObservableActivity) context;
            presenter = new CreateUserPresenter(this);
            activity.activityObservable.register(activityObserver);
        }
    }

    /**
     * Disables submit while loading so the user cannot send the form twice; the progress bar is
     * GONE rather than INVISIBLE, so it takes no layout space when idle.
     */
    public void updateLoading(boolean loading){
        submit.setEnabled(!loading);

        if(loading){ progressBar.setVisibility(VISIBLE); }
        else{ progressBar.setVisibility(GONE); }
    }

    public void closeView(int resultCode){
        // Returns the activity's own launch intent as the result data, so the caller gets back
        // whatever extras it sent.
        activity.setResult(resultCode, activity.getIntent());
        activity.finish();
    }

    public void setHeaderTitle(String title){
        headerTitle.setText(title);
    }

    public void setHeaderSubtitle(String subtitle){
        headerSubtitle.setText(subtitle);
    }

    public ImageView getAvatarView(){
        return avatarView;
    }

    /**
     * True if either name field has text or the avatar shows a drawable other than the
     * placeholder. With both names empty and the avatar still tagged as the placeholder, the
     * result is false.
     */
    public boolean isProfileDataSet(){
        return !TextUtils.isEmpty(inputFieldsContainer.getFirstName()) ||
                !TextUtils.isEmpty(inputFieldsContainer.getLastName()) ||
                (avatarView.getDrawable() != null && !isPlaceholderImage());
    }

    public void setFirstName(String firstName){
        inputFieldsContainer.setFirstName(firstName);
    }

    public void hideFirstName(){
        inputFieldsContainer.hideFirstName();
    }

    public void setLastName(String lastName){
        inputFieldsContainer.setLastName(lastName);
    }

    public void hideLastName(){
        inputFieldsContainer.hideLastName();
    }

    public void setEmail(String email){
        inputFieldsContainer.setEmail(email);
    }

    public void hideAndClearEmail(){
        inputFieldsContainer.hideAndClearEmail();
    }

    public void setInputCredentials(Credentials credentials){
        this.credentials = credentials;
    }

    public void showError(String errorText){
        // Only one error snackbar is on screen at a time: a new error replaces the previous one
        // instead of queuing behind it.
        if(currentSnackbar != null){ currentSnackbar.dismiss(); }

        currentSnackbar = Snackbar.make(this, errorText, Snackbar.LENGTH_LONG);
        currentSnackbar.show();
    }

    /**
     * Takes a string resource id and resolves it before showing it.
     */
    public void showError(int error){
        showError(getContext().getResources().getString(error));
    }

    @Override
    public void onClick(View v) {
        handleSubmitClick();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child views exist only after inflation finishes, so the lookups in bindView have to wait
        // until here.
        bindView();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The presenter is null in edit mode, so it is started only at runtime.
        if(!isInEditMode()) {
            presenter.onViewLoad();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The observer is removed before the presenter is torn down, so no late result is
        // forwarded to it.
        activity.activityObservable.unregister(activityObserver);
        presenter.onViewDestroy();
        super.onDetachedFromWindow();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // The presenter stores its own state; the view still returns the default RelativeLayout
        // state.
        presenter.saveInstanceState();
        return super.onSaveInstanceState();
    }

    /**
     * Shows the terms entries from TermsAdapter as a dialog list and passes the tapped position to
     * the presenter; Cancel just closes the dialog.
     */
    private final View.OnClickListener termsListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            TermsAdapter termsAdapter = new TermsAdapter(getContext());
            new AlertDialog.Builder(getContext())
                    .setAdapter(termsAdapter, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int position) {
                            presenter.onUserSelectTerms(position);
                        }
                    })
                    .setNegativeButton(R.string.CANCEL, null)
                    .show();
        }
    };

    /**
     * Storage permission is checked first, then camera. Each missing one is requested on its own,
     * and the presenter is asked to pick an avatar only when both are already granted.
     */
    private final View.OnClickListener avatarListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!PermissionsUtil.hasReadStoragePermission(getContext())) {
                PermissionsUtil.showReadExternalStoragePermission(activity);
            } else if (!PermissionsUtil.hasCameraPermission(getContext())) {
                PermissionsUtil.showCameraRequest(activity);
            } else {
                presenter.onSelectAvatar();
            }
        }
    };

    private final View.OnClickListener backListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            presenter.back();
        }
    };

    /**
     * Sends activity results to the presenter and then returns the base observer's answer.
     */
    private final ActivityDelegate activityObserver = new ActivityDelegate.Observer() {
        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            presenter.onReceiveActivityResult(requestCode, resultCode, data);
            return super.onActivityResult(requestCode, resultCode, data);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String permission[], int[] grantResults) {
            // 30: storage permission request, 10: camera permission request
            if (requestCode == 30) {
                // A granted storage request goes on to ask for the camera if it is still missing.
                // The camera branch below does the reverse, so the avatar picker opens only once
                // both permissions are held, whichever is granted first. On a denial, a dialog
                // offers to open the permission settings screen.
                if(PermissionsUtil.requestedPermissionGranted(grantResults)) {
                    if (!PermissionsUtil.hasCameraPermission(getContext())) {
                        PermissionsUtil.showCameraRequest(activity);
                    } else {
                        presenter.onSelectAvatar();
                    }
                } else {
                    new AlertDialog.Builder(getContext())
                            .setTitle(getResources().getString(R.string.STORAGE_PERMISSION_TITLE))
                            .setMessage(getResources().getString(R.string.STORAGE_PERMISSION_MESSAGE, getResources().getString(R.string.app_name)))
                            .setPositiveButton(R.string.ALLOW_PERMISSION, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    PermissionsUtil.displayPermissionScreen(getContext());
                                }
                            })
                            .setNegativeButton(R.string.DENY_PERMISSION, null)
                            .show();
                }
            } else if (requestCode == 10){
                if(PermissionsUtil.requestedPermissionGranted(grantResults)) {
                    if (!PermissionsUtil.hasReadStoragePermission(getContext())) {
                        PermissionsUtil.showReadExternalStoragePermission(activity);
                    } else {
                        presenter.onSelectAvatar();
                    }
                } else {
                    new AlertDialog.Builder(getContext())
                            .setTitle(getResources().getString(R.string.CAMERA_PERMISSION_TITLE))
                            .setMessage(getResources().getString(R.string.CAMERA_PERMISSION_MESSAGE, getResources().getString(R.string.app_name)))
                            .setPositiveButton(R.string.ALLOW_PERMISSION, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    PermissionsUtil.displayPermissionScreen(getContext());
                                }
                            })
                            .setNegativeButton(R.string.DENY_PERMISSION, null)
                            .show();
                }
            }
            // The base handler runs for every request code, including ones this view does not
            // recognise.
            super.onRequestPermissionsResult(requestCode, permission, grantResults);
        }
    };

    private void bindView(){
        inputFieldsContainer = (CreateUserInputFieldsView) findViewById(R.id.input_fields_container);
        headerTitle = (TextView) findViewById(R.id.title);
        headerSubtitle = (TextView) findViewById(R.id.subtitle);
        avatarView = (ImageView) findViewById(R.id.avatar);
        // Tags the avatar with the placeholder drawable id; isPlaceholderImage compares against
        // this tag to tell a chosen image from the default.
        avatarView.setTag(R.drawable.img_placeholder);
        submit = findViewById(R.id.submit);
        progressBar = findViewById(R.id.progressBar);

        findViewById(R.id.terms).setOnClickListener(termsListener);
        findViewById(R.id.avatar_selector).setOnClickListener(avatarListener);
        findViewById(R.id.close).setOnClickListener(backListener);
        submit.setOnClickListener(this);
        ((EditText) findViewById(R.id.last_name_full)).setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    onClick(submit);
                }
                return false;
            }
        });
    }

    private void handleSubmitClick(){
        String firstName = inputFieldsContainer.getFirstName();
        String lastName = inputFieldsContainer.getLastName();
        String email = inputFieldsContainer.getEmail();

        // A hidden email field skips validation, for example after hideAndClearEmail, so the
        // presenter may receive an empty email. Otherwise an invalid email shows an error and
        // moves focus to the email field.
        if (AccountUtil.validateEmail(email) || inputFieldsContainer.getEmailVisibility() == GONE) {
            presenter.onUserSelectSubmit(firstName, lastName, email);
        } else {
            showError(R.string.ENTER_VALID_EMAIL);
            inputFieldsContainer.focusEmail();
        }
    }

    private boolean isPlaceholderImage(){
        // The tag is unboxed to int and compared with the placeholder resource id set in bindView.
        return ((int)avatarView.getTag()) == R.drawable.img_placeholder;
    }
}
