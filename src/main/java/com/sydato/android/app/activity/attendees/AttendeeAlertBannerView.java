/*
 * Shows a one-time banner asking a logged-in attendee of the current guide to fill in missing
 * profile fields. shouldShowAlertBanner decides from a stored flag, the session, guide attendance
 * and profile completeness, and refresh picks the text and avatar. While attached, the view
 * listens for attendance changes and re-runs refresh. Both buttons set the same "shown"
 * preference, which makes shouldShowAlertBanner false from then on, and post a sticky
 * AttendeeAlertBannerClicked for whoever removes the banner.
 */
package com.sydato.android.app.activity.attendees;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydato.android.CurrentUser;
import com.sydato.android.R;
import com.sydato.android.app.activity.edit_settings.EditSettingsActivity;
import com.sydato.android.messaging.event.AttendeeAlertBannerClicked;
import com.sydato.android.model.CurrentUserAttendingEvents;
import com.sydato.android.model.PublicUser;
import com.sydato.android.model.SmartObserver;
import com.sydato.android.persistence.CurrentUserState;
import com.sydato.android.persistence.SessionState;
import com.sydato.android.util.AccountUtil;
import com.sydato.android.util.GlobalsUtil;
import com.sydato.android.util.SharedPreferencesUtil;

import de.greenrobot.event.EventBus;

import java.util.HashSet;

public class AttendeeAlertBannerView extends RelativeLayout {
    private Context mContext;

    private View mAvatar;
    private ImageView mAvatarImage;
    private View mAvatarEmpty;
    private View mButtonLater;
    private View mButtonUpdateNow;
    private TextView mBannerText;


    /**
     * Registered in onAttachedToWindow and removed in onDetachedFromWindow so the singleton stops
     * calling refresh on a detached view; the set passed in is ignored and everything is re-read.
     */
    private SmartObserver<HashSet> currentUserAttendingEventsSmartObserver =
            new SmartObserver<HashSet>() {
                @Override
                public void update(HashSet attendingEvents) {
                    refresh();
                }
            };

    /**
     * Every condition must hold, and the order matters: currentUser is null-checked before
     * isUserProfileComplete dereferences it, and GUIDE_ID > 0 is checked before attendance is
     * asked for that id.
     */
    public static boolean shouldShowAlertBanner(Context context) {
        CurrentUser currentUser = CurrentUserState.getInstance(context).getData();
        return  !SharedPreferencesUtil.getBooleanPreference(context, "attendee_alert_banner_shown") &&
                currentUser != null &&
                SessionState.getInstance(context).isUserLoggedIn() &&
                GlobalsUtil.GUIDE_ID > 0 &&
                CurrentUserAttendingEvents.getInstance().getAttendance(GlobalsUtil.GUIDE_ID) &&
                !isUserProfileComplete(currentUser);
    }

    public AttendeeAlertBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // In the layout editor no views are looked up, no listeners are set and refresh does not
        // run.
        if (!isInEditMode()) {
            mAvatar = findViewById(R.id.avatar);
            mAvatarImage = (ImageView)findViewById(R.id.avatarImage);
            mAvatarEmpty = findViewById(R.id.avatarEmpty);
            mButtonLater = findViewById(R.id.buttonLater);
            mButtonUpdateNow = findViewById(R.id.buttonUpdateNow);
            mButtonLater.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The flag is stored before the event is posted, so any subscriber that
                    // re-checks shouldShowAlertBanner already sees false.
                    SharedPreferencesUtil.setPreference(mContext, "attendee_alert_banner_shown", true,
                            SharedPreferencesUtil.PREF_TYPE.BOOLEAN);

                    EventBus.getDefault().postSticky(new AttendeeAlertBannerClicked());
                }
            });
            mButtonUpdateNow.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens settings first, then marks the banner shown exactly as the later
                    // button does.
                    EditSettingsActivity.start(getContext());
                    SharedPreferencesUtil.setPreference(mContext, "attendee_alert_banner_shown", true,
                            SharedPreferencesUtil.PREF_TYPE.BOOLEAN);

                    EventBus.getDefault().postSticky(new AttendeeAlertBannerClicked());
                }
            });
            mBannerText = (TextView)findViewById(R.id.bannerText);
            // Runs only after every child view is found, since refresh writes to the text and
            // avatar views.
            refresh();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!isInEditMode()) {
            CurrentUserAttendingEvents.getInstance().addObserver(currentUserAttendingEventsSmartObserver);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregisters without the edit-mode check that guards registration.
        CurrentUserAttendingEvents.getInstance().deleteObserver(currentUserAttendingEventsSmartObserver);
        super.onDetachedFromWindow();
    }

    /**
     * Does nothing when the banner should not show, so it never hides views itself; currentUser is
     * non-null here because shouldShowAlertBanner required it.
     */
    private void refresh() {
        if (shouldShowAlertBanner(mContext)) {
            CurrentUser currentUser = CurrentUserState.getInstance(getContext()).getData();
            // Without an avatar, the text asks for an image and contact details and the empty
            // placeholder shows; with one, the text asks only for contact details and the image is
            // loaded into the avatar view.
            if (TextUtils.isEmpty(currentUser.getAvatarUrl())) {
                mBannerText.setText(getContext().getString(R.string.ATTENDEES_UPDATE_PROFILE_BANNER_IMAGE_AND_CONTACT));
            } else {
                mBannerText.setText(getContext().getString(R.string.ATTENDEES_UPDATE_PROFILE_BANNER_CONTACT));
                AccountUtil.setAvatar(getContext(), mAvatarImage, currentUser.getAvatarUrl(), currentUser.getFirstName());
            }

            mAvatar.setVisibility(TextUtils.isEmpty(currentUser.getAvatarUrl()) ? View.GONE : View.VISIBLE);
            mAvatarEmpty.setVisibility(!TextUtils.isEmpty(currentUser.getAvatarUrl()) ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Complete only when first name, last name, avatar URL, company and position are all
     * non-empty, so one empty field is enough to show the banner.
     */
    private static boolean isUserProfileComplete(PublicUser user) {
        return !TextUtils.isEmpty(user.getFirstName()) &&
                !TextUtils.isEmpty(user.getLastName()) &&
                !TextUtils.isEmpty(user.getAvatarUrl()) &&
                !TextUtils.isEmpty(user.getCompany()) &&
                !TextUtils.isEmpty(user.getPosition());
    }
}
