/*
 * Lets the user edit their own profile. After inflation it finds its child views, fills the fields
 * from the stored current user, and wires the change-password and logout clicks. setProviders
 * gives each of the four link-account rows its provider and any stored linked account. save()
 * reads the text fields and checks them in a fixed order, showing only the first failure in a
 * snackbar. If all pass, it builds a SaveProfileRequest and runs it through the nested Save task,
 * whose success writes the server's user back to CurrentUserState. Every view field stays null
 * until onFinishInflate runs, so setProviders, onPhotoResult and save must only be called after
 * inflation.
 */
package com.sydato.android.app.activity.edit_settings;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.Snackbar;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydato.android.CurrentUser;
import com.sydato.android.ProviderAccount;
import com.sydato.android.R;
import com.sydato.android.activity.ObservableActivity;
import com.sydato.android.app.activity.ChangePasswordActivity;
import com.sydato.android.app.activity.SSOLoginActivity;
import com.sydato.android.model.ErrorResponse;
import com.sydato.android.model.SaveProfileResponse;
import com.sydato.android.network.AccountApi;
import com.sydato.android.network.ApiRequest;
import com.sydato.android.network.ApiRequestAsync;
import com.sydato.android.network.ApiUtil;
import com.sydato.android.network.SaveProfileRequest;
import com.sydato.android.persistence.CurrentUserState;
import com.sydato.android.persistence.ProviderAccountsPersistence;
import com.sydato.android.persistence.SessionState;
import com.sydato.android.ui.view.Provider;
import com.sydato.android.util.AccountUtil;
import com.sydato.android.util.AnalyticsTrackerUtil;
import com.sydato.android.util.ColorUtil;
import com.sydato.android.util.LogUtil;
import com.sydato.android.util.ToastUtil;
import com.sydato.android.util.ViewUtils;

import java.lang.ref.WeakReference;
import java.util.List;

public class EditSettingsContainerView extends LinearLayout {

    TextView accountEmail;
    EditText firstName;
    EditText lastName;
    EditSettingsAvatarView avatarView;
    EditText phoneNumber;

    EditSettingsLinkAccountView facebookView;
    EditSettingsLinkAccountView twitterView;
    EditSettingsLinkAccountView linkedinView;
    EditSettingsLinkAccountView googleView;
    GenderSpinner gender;

    EditText company;
    EditText position;
    EditText website;
    EditText contactEmail;
    View changePassword;
    View logout;

    View accountView;

    /**
     * Keeps the last snackbar so showError can dismiss it before showing the next, so at most one
     * error is visible at a time.
     */
    Snackbar currentSnackbar;

    /**
     * Computed once in onFinishInflate before setCurrentUser reads them; textColorPlaceholder is
     * the main row color with reduced alpha.
     */
    int textColorMain;
    int textColorPlaceholder;

    /**
     * Set only by setCurrentUser; makeSaveRequest reads its id, so a profile can only be saved
     * once a stored user has been loaded.
     */
    CurrentUser currentUser;

    public EditSettingsContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public EditSettingsContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditSettingsContainerView(Context context) {
        super(context);
    }

    /**
     * A null user leaves every field as inflated. Each setViewText call passes the stored value, a
     * label string and the main and placeholder colors.
     */
    private void setCurrentUser(CurrentUser currentUser) {
        this.currentUser = currentUser;
        if (this.currentUser != null) {
            ViewUtils.setViewText(firstName, currentUser.getFirstName(), this.getResources().getString(R.string.FIRST_NAME), textColorMain, textColorPlaceholder);
            ViewUtils.setViewText(lastName, currentUser.getLastName(), this.getResources().getString(R.string.LAST_NAME), textColorMain, textColorPlaceholder);
            ViewUtils.setViewText(phoneNumber, currentUser.getPhoneNumber(), this.getResources().getString(R.string.PHONE), textColorMain, textColorPlaceholder);
            ViewUtils.setViewText(company, currentUser.getCompany(), this.getResources().getString(R.string.COMPANY), textColorMain, textColorPlaceholder);
            ViewUtils.setViewText(position, currentUser.getPosition(), this.getResources().getString(R.string.POSITION), textColorMain, textColorPlaceholder);
            ViewUtils.setViewText(contactEmail, currentUser.getContactEmail(), this.getResources().getString(R.string.EMAIL), textColorMain, textColorPlaceholder);
            ViewUtils.setViewText(website, currentUser.getWebsite(), this.getResources().getString(R.string.WEBSITE), textColorMain, textColorPlaceholder);
            // SSO clients get the whole account section hidden, so their login email is never
            // shown.
            if (AccountUtil.isSSOClient(getContext())) {
                accountView.setVisibility(GONE);
            } else {
                // Passes the placeholder color in both color slots, so the read-only account email
                // is never drawn in the main text color.
                ViewUtils.setViewText(accountEmail, currentUser.getEmail(), "", textColorPlaceholder, textColorPlaceholder);
            }
            if (avatarView != null) {
                AccountUtil.setAvatar(this.getContext(), avatarView.getAvatar(), currentUser.getAvatarUrl(), currentUser.getFirstName());
            }
            // Matches the stored gender string against the spinner's fixed keys; an unknown value
            // leaves the current selection in place.
            gender.setGender(currentUser.getGender());
        }
    }

    /**
     * The order matters: the colors and accountView must be assigned before the final
     * setCurrentUser call, which uses the colors and may hide accountView.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        firstName = ((EditText) findViewById(R.id.firstName));
        lastName = ((EditText)findViewById(R.id.lastName));
        avatarView = (EditSettingsAvatarView) findViewById(R.id.editSettingsAvatarView);
        phoneNumber = ((EditText)findViewById(R.id.phoneNumber));

        facebookView = ((EditSettingsLinkAccountView) findViewById(R.id.facebookView));
        twitterView = ((EditSettingsLinkAccountView) findViewById(R.id.twitterView));
        linkedinView = ((EditSettingsLinkAccountView) findViewById(R.id.linkedinView));
        googleView = ((EditSettingsLinkAccountView) findViewById(R.id.googleView));

        gender = ((GenderSpinner)findViewById(R.id.gender));

        company = ((EditText)findViewById(R.id.company));
        position = ((EditText)findViewById(R.id.position));
        website = ((EditText)findViewById(R.id.website));
        contactEmail = ((EditText)findViewById(R.id.email));

        accountEmail = ((TextView) findViewById(R.id.accountEmail));
        changePassword = findViewById(R.id.changePassword);
        changePassword.setOnClickListener(changePasswordListener);
        logout = findViewById(R.id.logout);
        logout.setOnClickListener(logoutListener);
        textColorMain = getResources().getColor(R.color.row_text_main);
        // Takes the row text color and applies an alpha built from an integer resource, converted
        // by ColorUtil.percentTo255Scale.
        textColorPlaceholder = ColorUtil.applyAlpha(getResources().getColor(R.color.row_text_main), ColorUtil.percentTo255Scale(getResources().getInteger(R.integer.row_text_placeholder_alpha)));

        accountView = findViewById(R.id.account_view);

        setCurrentUser(CurrentUserState.getInstance(getContext()).getData());
    }

    private View.OnClickListener changePasswordListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getContext(), ChangePasswordActivity.class);
            getContext().startActivity(intent);
        }
    };

    /**
     * Signs out only when a stored user exists, then always finishes the host activity; the cast
     * requires the view's context to be an ObservableActivity.
     */
    private View.OnClickListener logoutListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            CurrentUserState currentUserState = CurrentUserState.getInstance(getContext());
            CurrentUser currentUser = currentUserState.getData();

            if (currentUser != null) {
                AccountUtil.setUserSignedOut(getContext());
            }

            ((ObservableActivity)getContext()).finish();
            // Checked after signing out: an SSO client whose session no longer reports a login is
            // sent straight to the SSO login screen.
            if (AccountUtil.isSSOClient(getContext())
                    && !SessionState.getInstance(getContext()).isUserLoggedIn()) {

                SSOLoginActivity.start(getContext());
            }
        }
    };

    /**
     * Stored accounts are loaded once before the loop. Each provider is matched by substring in
     * the order facebook, twitter, linkedin, google, so the first match wins. For example,
     * "google_facebook" lands on the Facebook row. A provider that matches none is skipped.
     */
    public void setProviders(List<Provider> providers) {
        List<ProviderAccount> accounts = new ProviderAccountsPersistence(getContext()).getAccounts();

        for (Provider provider : providers) {
            EditSettingsLinkAccountView editSettingsLinkAccountView = null;
            if (provider.getProvider().contains("facebook")) {
                editSettingsLinkAccountView = facebookView;
            }
            else if (provider.getProvider().contains("twitter")) {
                editSettingsLinkAccountView = twitterView;
            }
            else if (provider.getProvider().contains("linkedin")) {
                editSettingsLinkAccountView = linkedinView;
            }
            else if (provider.getProvider().contains("google")) {
                editSettingsLinkAccountView = googleView;
            }

            if (editSettingsLinkAccountView != null) {
                editSettingsLinkAccountView.setProvider(provider,
                    AccountUtil.findProviderAccount(provider.getProvider(), accounts));
            }
        }
    }

    /**
     * The argument order is resultCode then requestCode; callers must pass them in this order. The
     * result is whatever the avatar view reports.
     */
    public boolean onPhotoResult(int resultCode, int requestCode, Intent data) {
        return avatarView.onPhotoResult(resultCode, requestCode, data);
    }

    /**
     * The session token comes from SessionState at call time. The avatar is attached only when the
     * avatar view holds a new file. First and last name are set only when non-null, while the
     * phone number and the four app-profile fields are always set, even if empty.
     */
    public SaveProfileRequest makeSaveRequest(String firstName, String lastName, String phoneNumber,
         String company, String position, String website, String email) {
        String clientAccountToken = SessionState.getInstance(getContext()).getData();
        SaveProfileRequest saveProfileRequest = new SaveProfileRequest(currentUser.getId(),
            clientAccountToken);

        if (avatarView.getAvatarFile() != null) {
            saveProfileRequest.setAvatar(avatarView.getAvatarFile());
        }
        if (firstName != null) {
            saveProfileRequest.setFirstName(firstName);
        }
        if (lastName != null) {
            saveProfileRequest.setLastName(lastName);
        }

        saveProfileRequest.setPhoneNumber(phoneNumber);

        // Uses the spinner's current key, "not_specified" unless the user or stored data changed
        // it.
        if (gender != null) {
            saveProfileRequest.setGender(gender.getGender());
        }

        saveProfileRequest.setAppProfile(company, position, website, email);

        return saveProfileRequest;
    }

    /**
     * Returns true as soon as the request is dispatched and false when a field fails validation.
     * The server's answer arrives later through Save, so true does not mean the profile was
     * stored. Checks run in the order name, phone, company, position, website, email, and only the
     * first failing check shows its error.
     */
    public boolean save() {
        String firstNameString = firstName.getText().toString();
        String lastNameString = lastName.getText().toString();
        String phoneNumberString = phoneNumber.getText().toString();
        String companyString = company.getText().toString();
        String positionString = position.getText().toString();
        String websiteString = website.getText().toString();
        String emailString = contactEmail.getText().toString();

        if (!AccountUtil.validateName(getContext(), firstNameString, lastNameString)) {
            showError(AccountUtil.getValidateNameError(getContext(), firstNameString, lastNameString));
        } else if (!AccountUtil.validatePhoneNumber(getContext(), phoneNumberString)) {
            showError(AccountUtil.getValidatePhoneNumberError(getContext(), phoneNumberString));
        } else if (!AccountUtil.validateCompany(getContext(), companyString)) {
            showError(AccountUtil.getValidateCompanyError(getContext(), companyString));
        } else if (!AccountUtil.validatePosition(getContext(), positionString)) {
            showError(AccountUtil.getValidatePositionError(getContext(), positionString));
        } else if (!AccountUtil.validateWebsite(getContext(), websiteString)) {
            showError(AccountUtil.getValidateWebsiteError(getContext(), websiteString));
        } else if (!AccountUtil.validateEmail(getContext(), emailString)) {
            showError(AccountUtil.getValidateEmailError(getContext(), emailString));
        } else {
            AccountApi accountApi = ApiUtil.newApi(getContext().getApplicationContext());
            SaveProfileRequest saveProfileRequest = makeSaveRequest(firstNameString, lastNameString, phoneNumberString,
                companyString, positionString, websiteString, emailString);
            // The task gets the application context for work that outlives the screen, and the
            // screen's own context, which it holds only weakly.
            new Save(saveProfileRequest, getContext().getApplicationContext(), getContext()).execute(accountApi);

            return true;
        }

        return false;
    }


    /**
     * Runs the profile save for save(). The application context is held strongly for persistence,
     * toasts and login navigation. The activity is held through a WeakReference so a pending
     * request does not keep the screen reachable.
     */
    private static class Save extends ApiRequestAsync<SaveProfileResponse> {
        private final SaveProfileRequest request;
        private final Context context;
        private final WeakReference<Context> activity;

        private Save(SaveProfileRequest saveProfileRequest, Context context, Context activity) {
            this.request = saveProfileRequest;
            this.context = context;
            this.activity = new WeakReference<Context>(activity);
        }

        @Override
        protected void onStart() {

        }

        @Override
        protected ApiRequest<SaveProfileResponse> getRequest() {
            return request;
        }

        /**
         * Replaces the stored user with the server's copy and records the returned gender as a
         * persistent analytics property.
         */
        @Override
        protected void onSuccess(SaveProfileResponse response) {
            //Update current user state
            CurrentUser currentUser =  response.getCurrentUser();
            CurrentUserState currentUserState = CurrentUserState.getInstance(context);
            currentUserState.setData(currentUser);
            AnalyticsTrackerUtil.registerPersistentProperty("guide_user_gender",
                AccountUtil.getGenderTrackingValue(response.getCurrentUser().getGender()));
        }

        @Override
        protected void onCancel() {

        }

        /**
         * Every error is logged. When AccountUtil.consumeNotAuthorizedError reports an
         * authorization error, a non-SSO client returns with no toast. An SSO client finishes the
         * screen if it is still alive and starts SSO login, then still falls through to the toast.
         * All other errors only show the toast.
         */
        @Override
        protected void onError(ErrorResponse errorResponse) {
            LogUtil.e("EditProfileSave", errorResponse);
            if (AccountUtil.consumeNotAuthorizedError(context, errorResponse, true)) {
                if (!AccountUtil.isSSOClient(context)) {
                    return;
                }

                Context activityContext = activity.get();
                if (activityContext instanceof ObservableActivity) {
                    ((ObservableActivity) activityContext).finish();
                }
                SSOLoginActivity.start(context);
            }
            ToastUtil.showToastCenter(context, errorResponse.getStringId());
        }
    }

    /**
     * Shown on this view with Snackbar.LENGTH_LONG after the previous snackbar, if any, is
     * dismissed.
     */
    public void showError(String errorText) {
        if (currentSnackbar != null) {
            currentSnackbar.dismiss();
        }

        currentSnackbar = Snackbar
                .make(this, errorText, Snackbar.LENGTH_LONG);
        currentSnackbar.show();
    }

    /**
     * Resolves a string resource id and reuses the String overload.
     */
    public void showError(int errorId) {
        String errorString = getResources().getString(errorId);
        showError(errorString);
    }
}
