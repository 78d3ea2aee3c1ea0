/*
 * Connects CreateUserView to CreateUserInteractor for the profile-completion screen. It forwards
 * submits, back, legal links and avatar picking, and pushes prefilled data, errors and loading
 * state back to the view. onViewLoad must run before any avatar action, because it creates the
 * ProfileImagesEditor, and onViewDestroy releases the interactor's observers. A chosen avatar file
 * goes to both the view and the interactor. On success it tracks the sign-up, deletes the cached
 * avatar file and closes the view with RESULT_OK.
 */
package com.sydato.android.app.activity.registration;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.sydato.android.R;
import com.sydato.android.app.activity.WebActivity;
import com.sydato.android.controller.ProfileImagesEditor;
import com.sydato.android.controller.abtesting.ABTestUtil;
import com.sydato.android.controller.analytics.TrackerEvent;
import com.sydato.android.model.CreateUserData;
import com.sydato.android.model.Credentials;
import com.sydato.android.model.ErrorResponse;
import com.sydato.android.ui.picasso.PicassoCacheTarget;
import com.sydato.android.ui.view.Provider;
import com.sydato.android.util.AccountUtil;
import com.sydato.android.util.AnalyticsTrackerUtil;
import com.sydato.android.util.ToastUtil;

import de.greenrobot.event.EventBus;

import java.io.File;

import org.apache.commons.io.FileUtils;

public class CreateUserPresenter implements ProfileImagesEditor.Listener, PicassoCacheTarget.PicassoCacheListener {

    /**
     * File name in the app cache dir, used by the PicassoCacheTarget and deleted by cleanCache.
     */
    private final String AVATAR_CACHE_NAME = "avatar_cache.png";

    private final CreateUserView view;
    private final CreateUserInteractor interactor;
    private CreateUserData data;
    private ProfileImagesEditor profileImagesEditor;
    private PicassoCacheTarget target;

    public CreateUserPresenter(CreateUserView view) {
        this.view = view;
        interactor = new CreateUserInteractor(view.getContext(), this);
    }

    /**
     * In the case of creating a Guidebook user, we have credentials separate from the ui.
     * We pass them along with a separate object, rather that as just text in the forms.
     */
    public void onUserSelectSubmit(String first, String last, Credentials credentials) {
        // Null credentials are dropped without any message to the user.
        if (credentials != null) {
            interactor.submitProfileForCreation(first, last, credentials);
        }
    }

    public void onUserSelectSubmit(String first, String last, String email) {
        interactor.submitProfileForCreation(first, last, email);
    }

    public void back() {
        // Posted non-sticky; CompleteCreateUserActivity answers it by finishing with
        // RESULT_CANCELED.
        EventBus.getDefault().post(new CredentialsPresenter.BackEvent());
    }

    public void onUserSelectTerms(int file) {
        // 0 opens the terms URL; any other value opens the privacy URL, passed to WebActivity as
        // "dataSource".
        int urlId = file == 0 ? R.string.url_terms : R.string.url_privacy;
        Intent intent = new Intent(view.getContext(), WebActivity.class);
        intent.putExtra("dataSource", view.getContext().getString(urlId));

        view.getContext().startActivity(intent);
    }

    public void onSelectAvatar() {
        if (profileImagesEditor != null) {
            profileImagesEditor.onAvatarClicked();
        }
    }

    public void onReceiveActivityResult(int requestCode, int resultCode, Intent data) {
        // profileImagesEditor is created in onViewLoad, so this must come after it.
        profileImagesEditor.onActivityResult(requestCode, resultCode, data);
    }

    public void onViewLoad() {
        // Loads sticky data into the view before the observers are registered.
        interactor.updateData();

        target = new PicassoCacheTarget(view.getContext(), AVATAR_CACHE_NAME, this);

        // Needs the view's context to be an Activity.
        profileImagesEditor = new ProfileImagesEditor((Activity) view.getContext());
        profileImagesEditor.setListener(this);

        interactor.registerObservers();
    }

    public void onViewDestroy() {
        interactor.unregisterObservers();
    }

    public void saveInstanceState(){
        interactor.saveStateData();
    }

    public void setLoading(boolean isLoading) {
        view.updateLoading(isLoading);
    }

    /**
     * Shows the error's own message; ALREADY_EXISTS reads as USERNAME_ALREADY_EXISTS.
     */
    public void createUserFailedWithError(ErrorResponse error) {
        ToastUtil.showToastCenter(view.getContext(), view.getContext().getString(error.getStringId()));
    }

    public void createUserSuccessful() {
        // Tracking runs before the cache cleanup and the close.
        trackUserCreated();
        cleanCache();
        view.closeView(Activity.RESULT_OK);
    }

    public void credentialsFormatFailed(int errType) {
        // Only the email code shows a message; other codes are ignored.
        switch (errType) {
            case CreateUserInteractor.FORMAT_ERROR_TYPE_EMAIL:
                view.showError(R.string.BAD_EMAIL_FORMAT);
                break;
            default:
                break;
        }
    }

    /**
     * An avatar File held by the interactor wins over the initial data's URL, and an empty URL
     * shows the placeholder. First and last names given in the initial data are filled in and
     * their fields hidden. Provider "guidebook" hides and clears the email field; any other
     * non-null provider fills the email when present and uses the social subtitle.
     */
    public void updateData(CreateUserData data) {
        boolean hasInitialData = (data != null) && (data.getInitialData() != null);
        ErrorResponse.ErrorDoesNotExistData.InitialData initialData = hasInitialData ? data.getInitialData() : null;

        if (view.getAvatarView() != null) {
            String avatarData = hasInitialData ? initialData.getAvatarUrl() : "";
            File avatar = interactor.getAvatar();

            if (avatar != null) {
                setAvatar(view.getContext(), view.getAvatarView(), avatar);
            } else {
                setAvatar(view.getContext(), view.getAvatarView(), avatarData);
            }
        }

        // The null check repeats hasInitialData, which already implies initialData is non-null.
        if (hasInitialData && initialData != null && !TextUtils.isEmpty(initialData.getFirstName())) {
            view.setFirstName(initialData.getFirstName());
            view.hideFirstName();
        }

        if (hasInitialData && initialData != null && !TextUtils.isEmpty(initialData.getLastName())) {
            view.setLastName(initialData.getLastName());
            view.hideLastName();
        }

        if (data != null && data.getProvider() != null && data.getProvider().getProvider() != null && data.getProvider().getProvider().equals("guidebook")) {
            view.hideAndClearEmail();
            view.setHeaderSubtitle(view.getResources().getString(R.string.COMPLETE_PROFILE_HEADER_SUBTITLE));
        } else if (data != null && data.getProvider() != null && data.getProvider().getProvider() != null) {
            if (data.getInitialData() != null && !TextUtils.isEmpty(data.getInitialData().getEmail())) {
                view.setEmail(data.getInitialData().getEmail());
            }
            view.setHeaderSubtitle(view.getResources().getString(R.string.COMPLETE_PROFILE_HEADER_SUBTITLE_SOCIAL));
        }

        if (data != null) {
            view.setInputCredentials(data.getCredentials());
        }

        this.data = data;

    }

    @Override
    public void onPickStarted() {
        //noop
    }

    @Override
    public void onPickDone() {
        //noop
    }

    @Override
    public void onCropStarted() {
        //noop
    }

    @Override
    public void onCropDone() {
        //noop
    }

    @Override
    public void onAvatarSet(File outFile) {
        if (view.getAvatarView() != null) {
            setAvatar(view.getContext(), view.getAvatarView(), outFile);
        }

        interactor.setAvatar(outFile);
    }

    @Override
    public void onCoverSet(File croppedUri) {
        //noop
    }

    @Override
    public void onFinished(Bitmap image, File outFile) {
        interactor.setAvatar(outFile);
    }

    public void showError(String error) {
        view.showError(error);
    }

    public void  showError(int error) {
        view.showError(error);
    }

    private void trackUserCreated() {
        // If a tracking event is found and we know which service provider
        // was used, add the service provider to the tracking event
        // before submitting
        TrackerEvent event = AnalyticsTrackerUtil.dequeueTrackingEvent("GuideUserSignup");
        Provider provider = interactor.getProvider();
        // The event is already dequeued, so with no known provider it is dropped untracked.
        if (event != null && provider != null) {
            event = event.addProperty("service_provider", provider.getProvider());
            
            if ("onboarding".equals(event.getProperty("context"))) {
                // For onboarding sign-ups, the saved A/B experience and a fixed experiment name
                // are added, and a conversion is recorded.
                String experience = ABTestUtil.getExperienceFromSavedVariation("ExperienceChosen", "OnboardingWithExplore");
                event.addProperty("experiment", "onboarding_experiment_2")
                        .addProperty("experience", experience);

                ABTestUtil.trackConversionEvent("GuideUserSignup");
            }

            AnalyticsTrackerUtil.trackEvent(event);
        }
    }

    /**
     * The tag records what is shown: 0 while a real image loads, or the placeholder's resource id.
     */
    private void setAvatar(Context context, ImageView view, String avatarData) {
        if (!TextUtils.isEmpty(avatarData)) {
            view.setTag(0);
            AccountUtil.getPicassoCreator(context, R.drawable.img_placeholder, avatarData).fit().centerCrop().into(view);
        } else {
            view.setTag(R.drawable.img_placeholder);
            view.setImageResource(R.drawable.img_placeholder);
        }
    }

    private void setAvatar(Context context, ImageView view, File avatarData) {
        if (avatarData != null) {
            view.setTag(0);
            AccountUtil.getPicassoCreator(context, R.drawable.img_placeholder, avatarData).fit().centerCrop().into(view);
        } else {
            view.setTag(R.drawable.img_placeholder);
            view.setImageResource(R.drawable.img_placeholder);
        }
    }

    private void cacheAvatar(Context context, String avatarData) {
        if (!TextUtils.isEmpty(avatarData)) {
            // The old cache file is removed before Picasso writes a new one through target.
            cleanCache();
            AccountUtil.getPicassoCreator(context, R.drawable.img_placeholder, avatarData).into(target);
        }
    }

    private void cleanCache() {
        File tempAvatar = new File(view.getContext().getCacheDir(), AVATAR_CACHE_NAME);
        // deleteQuietly throws nothing when the file is missing.
        FileUtils.deleteQuietly(tempAvatar);
    }
}
