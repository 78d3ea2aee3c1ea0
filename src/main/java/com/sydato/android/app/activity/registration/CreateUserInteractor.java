/*
 * Holds a sign-up in progress: credentials, provider, prefilled profile data and an avatar file.
 * It turns them into a CreateUserRequest sent through AccountApi. State arrives as a sticky
 * CreateUserDataImpl event consumed by updateData and is posted back sticky by saveStateData, so
 * it carries across screen instances. The presenter brackets its life with registerObservers and
 * unregisterObservers. Success is reported through the CurrentUserState observer when a non-null
 * user appears, not from the request callback, and a submit with a user already present reports
 * success at once.
 */
package com.sydato.android.app.activity.registration;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.sydato.android.CurrentUser;
import com.sydato.android.model.AccessTokenCredentials;
import com.sydato.android.model.CreateUserData;
import com.sydato.android.model.CreateUserDataImpl;
import com.sydato.android.model.Credentials;
import com.sydato.android.model.ErrorResponse;
import com.sydato.android.model.GuidebookCredentials;
import com.sydato.android.model.OAuth1Credentials;
import com.sydato.android.model.SmartObserver;
import com.sydato.android.model.UserSignInResponse;
import com.sydato.android.network.AccountApi;
import com.sydato.android.network.ApiRequest;
import com.sydato.android.network.ApiRequestAsync;
import com.sydato.android.network.ApiUtil;
import com.sydato.android.network.CreateUserRequest;
import com.sydato.android.persistence.CurrentUserState;
import com.sydato.android.ui.view.Provider;
import com.sydato.android.util.AccountUtil;
import com.sydato.android.util.LogUtil;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CreateUserInteractor {

    /**
     * Codes passed to presenter.credentialsFormatFailed to say which check failed.
     */
    public static final int FORMAT_ERROR_TYPE_EMAIL = 100;
    public static final int FORMAT_ERROR_TYPE_PASSWORD = 200;
    public static final int FORMAT_ERROR_TYPE_PASSWORD_MISMATCH = 300;

    private final AccountApi api;
    private final Context context;
    private final CreateUserPresenter presenter;
    private Provider provider;
    private Credentials credentials;
    private File avatar;
    /**
     * Prefilled profile fields; it also carries the avatar path through saveStateData and
     * restoreAvatar.
     */
    private ErrorResponse.ErrorDoesNotExistData.InitialData profiledata;

    /**
     * Null updates are ignored; a non-null user ends loading and reports success.
     */
    private SmartObserver<CurrentUser> currentUserSmartObserver = new SmartObserver<CurrentUser>() {
        @Override
        public void update(CurrentUser user) {
            if(user != null){
                presenter.setLoading(false);
                presenter.createUserSuccessful();
            }
        }
    };

    /**
     * Only the application context is kept, so this object does not hold on to the caller's
     * activity.
     */
    public CreateUserInteractor(Context context, CreateUserPresenter presenter) {
        this.context = context.getApplicationContext();
        this.presenter = presenter;
        api = ApiUtil.newApi(context.getApplicationContext());
    }

    /**
     * Social sign-up path: the typed email replaces the one in OAuth1 or access-token credentials,
     * rebuilt around the same token. Other credential types are kept as they are.
     */
    public void submitProfileForCreation(String first, String last, String email){
        if(CurrentUserState.getInstance(context).getData() != null){
            presenter.createUserSuccessful();
        }
        else{
            // Runs first so any sticky data posted since the last call is loaded before
            // credentials are read.
            updateData();

            if(credentials != null){
                if(credentials instanceof OAuth1Credentials){
                    OAuth1Credentials c2c = (OAuth1Credentials) this.credentials;
                    credentials = new OAuth1Credentials(c2c.getToken(), c2c.getSecret(), email);
                }
                else if(credentials instanceof AccessTokenCredentials){
                    AccessTokenCredentials c2c = (AccessTokenCredentials) this.credentials;
                    credentials = new AccessTokenCredentials(c2c.getAccessToken(), email);
                }
            }

            submitRequest(first, last);
        }
    }

    /**
     * Email sign-up path: nothing is sent unless the credentials are GuidebookCredentials that
     * pass both format checks.
     */
    public void submitProfileForCreation(String first, String last, Credentials credentials) {
        if(CurrentUserState.getInstance(context).getData() != null){
            presenter.createUserSuccessful();
        }
        else{
            updateData();
            // The password is checked before the email, and && stops at the first failure, so an
            // email error is reported only once the password passes.
            credentials = validateCredentials(credentials);

            if(credentials != null){
                setCredentials(credentials);
                submitRequest(first, last);
            }
        }
    }

    public Provider getProvider() {
        return provider;
    }

    public void updateData(){
        // Removing the sticky event consumes it; a second call without a new post finds nothing
        // and leaves the fields untouched.
        CreateUserData createUserData = EventBus.getDefault().removeStickyEvent(CreateUserDataImpl.class);


        if(createUserData != null) {
            // All three fields are overwritten, even with null, when the event lacks them.
            credentials = createUserData.getCredentials();
            provider = createUserData.getProvider();
            profiledata =createUserData.getInitialData();

            restoreAvatar();

            presenter.updateData(createUserData);
        }
    }

    public void saveStateData(){
        // The avatar path is stored in profiledata so restoreAvatar can rebuild the file; if
        // profiledata is null, the avatar is not saved.
        if(avatar != null && profiledata != null){
            profiledata.setAvatarUrl(avatar.getAbsolutePath());
        }

        CreateUserDataImpl createUserData = new CreateUserDataImpl();
        createUserData.setProvider(provider);
        createUserData.setData(profiledata);
        createUserData.setCredentials(credentials);

        EventBus.getDefault().postSticky(createUserData);
    }

    public void setAvatar(File avatar) {
        this.avatar = avatar;

        if(this.avatar != null && profiledata != null){
            profiledata.setAvatarUrl(this.avatar.getAbsolutePath());
        }
    }

    public File getAvatar() {
        return avatar;
    }

    public void setCredentials(Credentials credentials) {
        this.credentials = credentials;
    }

    /**
     * Must be paired with unregisterObservers so that the EventBus and CurrentUserState drop this
     * instance.
     */
    public void registerObservers() {
        EventBus.getDefault().register(this);
        CurrentUserState.getInstance(context.getApplicationContext()).addObserver(currentUserSmartObserver);
    }

    public void unregisterObservers() {
        EventBus.getDefault().unregister(this);
        CurrentUserState.getInstance(context.getApplicationContext()).deleteObserver(currentUserSmartObserver);
    }

    /**
     * Reloads the sticky sign-up data when the credentials step asks for it.
     */
    public void onEventMainThread(CredentialsPresenter.NeedCreateUserEvent event) {
        updateData();
    }

    @SuppressWarnings("unchecked")
    private void executeCreateUserRequest(CreateUserRequest request) {
        new CreateUser(request).execute(api);
    }

    private void submitRequest(String first, String last){
        CreateUserRequest request;

        // An invalid name only shows an error, and no request is built.
        if(!AccountUtil.validateName(context, first, last)){
            presenter.showError(AccountUtil.getValidateNameError(context, first, last));
        } else {
            request = new CreateUserRequest();

            request.setFirstName(first);
            request.setLastName(last);
            // Gender is always sent as "not_specified", and the bundle id is the app's package
            // name.
            request.setGender("not_specified");
            request.setBundleId(context.getPackageName());

            if (avatar != null) {
                request.setAvatar(avatar);
            }
            if (provider != null) {
                request.setProvider(provider.getProvider());
            }
            if (credentials != null) {
                request.setCredentials(credentials.toQuery());
            } else {
                // Without credentials the built request is discarded and nothing is sent.
                return;
            }

            executeCreateUserRequest(request);
        }
    }

    private Credentials validateCredentials(Credentials credentials){
        // Only GuidebookCredentials can pass; any other type, or null, gives null.
        if(credentials instanceof GuidebookCredentials){
            GuidebookCredentials guidebookCredentials = (GuidebookCredentials) credentials;
            if(validatePassword(guidebookCredentials.getPassword()) && validateEmail(guidebookCredentials.getEmail()))
            {
                return guidebookCredentials;
            }
            else {
                return null;
            }
        }
        else {
            return null;
        }
    }

    private boolean validateEmail(String email){
        boolean isValid = true;
        if(!AccountUtil.validateEmail(email)){
            presenter.credentialsFormatFailed(FORMAT_ERROR_TYPE_EMAIL);
            isValid = false;
        }
        return isValid;
    }

    private boolean validatePassword(String password){
        boolean isValid = true;

        // At least 8 characters, no whitespace, at least one letter and at least one character
        // that is neither a letter nor whitespace. "abcdefg1" matches; "abcdefgh" fails for lack
        // of a non-letter; "abc 1234x" fails on the space.
        String patternStr = "^(?=.*[^a-zA-Z\\s])(?=.*[a-zA-Z])(?!.*\\s).{8,}$";

        Pattern pattern = Pattern.compile(patternStr);

        Matcher matcher = pattern.matcher(password);
        if (!matcher.matches()) {
            presenter.credentialsFormatFailed(FORMAT_ERROR_TYPE_PASSWORD);
            isValid = false;
        }

        return isValid;
    }

    /**
     * Only fills avatar when it is still null. A non-empty path not starting with "http" becomes
     * the File directly. An http URL is fetched by Picasso at 100x100 centre-crop and written as a
     * JPEG temp file in the cache dir.
     */
    private void restoreAvatar(){
        if(profiledata != null) {
            String avatarData = profiledata.getAvatarUrl();
            if (!TextUtils.isEmpty(avatarData) && !avatarData.startsWith("http") && avatar == null) {
                avatar = new File(avatarData);
            } else if (!TextUtils.isEmpty(avatarData) && avatarData.startsWith("http") && avatar == null) {
                Target target = new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        File toFile = null;

                        try {
                            toFile = File.createTempFile("avatar", null, context.getCacheDir());
                            OutputStream out = new FileOutputStream(toFile);
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                            out.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        // Set later in the load callback; a submit made before then is sent
                        // without an avatar.
                        avatar = toFile;
                    }

                    @Override
                    public void onBitmapFailed(Drawable errorDrawable) {
                        //noop
                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {
                        //noop
                    }
                };

                Picasso.with(context).load(avatarData).centerCrop().resize(100, 100).into(target);
            }
        }
    }


    /**
     * Sends the request and keeps the presenter's loading state in step: on at start, off on error
     * or cancel.
     */
    private class CreateUser extends ApiRequestAsync<UserSignInResponse> {
        private final CreateUserRequest request;

        private CreateUser(CreateUserRequest request) {
            this.request = request;
        }

        @Override
        protected ApiRequest<UserSignInResponse> getRequest() {
            return request;
        }

        @Override
        protected void onStart() {
            presenter.setLoading(true);
        }

        @Override
        protected void onSuccess(UserSignInResponse response) {
            // Loading is left on here; currentUserSmartObserver turns it off once a user appears.
            AccountUtil.setUserSignedIn(response.getData(), context);
        }

        @Override
        protected void onError(final ErrorResponse error) {
            presenter.setLoading(false);
            // Every error reaches the presenter; a Guidebook sign-up's INVALID_INPUT is also logged.
            if (credentials instanceof GuidebookCredentials && error.getType() == ErrorResponse.TYPE.INVALID_INPUT) {
                LogUtil.e("CreateUserFragment", "Invalid Input.");
            }
            presenter.createUserFailedWithError(error);
        }

        @Override
        protected void onCancel() {
            presenter.setLoading(false);
        }
    }

}
