package com.sydato.android.app.activity.attendees;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.sydato.android.CurrentUser;
import com.sydato.android.R;
import com.sydato.android.model.PublicUser;
import com.sydato.android.persistence.CurrentUserState;
import com.sydato.android.util.DisplayUtil;
import com.sydato.android.util.NetworkUtil;

/**
 * Extends the attendee row with inbound and outbound action views and a short status message.
 * setItem binds the base fields, picks a message by comparing the user's current connection status
 * with the last status recorded on the same object, then refreshes both action views. Both action
 * views report changed users through one listener that rebinds the row, which is how a finished
 * connect or remove updates the message. Most messages fade in, stay five seconds and fade out,
 * while the request-sent message stays shown.
 */
public class AttendeeItemWithActionsView extends AttendeeItemView {

    /**
     * Milliseconds between the end of the fade-in and the start of the fade-out: 5000 ms is five
     * seconds.
     */
    private static final int STATUS_CONFIRMATION_TEXT_DISPLAY_TIME = 5000;

    private TextView mStatusView;

    private InboundActionView mInboundActionView;
    private AttendeeItemOutboundActionView mOutboundActionView;

    private Animation mFadeInAnimation;
    private Animation mFadeOutAnimation;

    /**
     * Shared by both action views, so an update from either one rebinds the whole row.
     */
    private PublicUserListener publicUserListener = new PublicUserListener() {
        @Override
        public void onPublicUserUpdated(PublicUser publicUser) {
            setItem(publicUser);
        }
    };

    public AttendeeItemWithActionsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setItem(PublicUser publicUser) {
        // The base binding skips a null user, but setStatusView and both refresh calls still run
        // with null.
        super.setItem(publicUser);

        setStatusView(publicUser);

        mInboundActionView.refresh(publicUser);
        mOutboundActionView.refresh(publicUser);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Repeats the base class's computation, and here it also runs in edit mode.
        mLoadSmallImage = !NetworkUtil.isConnectedFast(getContext()) ||
                !DisplayUtil.isXHighDensityDisplay(getContext());

        mStatusView = (TextView)findViewById(R.id.status);
        mInboundActionView = (InboundActionView)findViewById(R.id.attendeeItemInboundActionView);
        mInboundActionView.setPublicUserListener(publicUserListener);
        mOutboundActionView = (AttendeeItemOutboundActionView)findViewById(R.id.attendeeItemOutboundActionView);
        mOutboundActionView.setPublicUserListener(publicUserListener);

        mFadeInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.fadein);
        // Fade-in start makes the text visible, fade-in end schedules the fade-out after the
        // display time, and the fade-out end below hides the text again.
        mFadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mStatusView.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mStatusView.startAnimation(mFadeOutAnimation);
                                }
                            }
                        , STATUS_CONFIRMATION_TEXT_DISPLAY_TIME);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


        mFadeOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.fadeout);
        mFadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mStatusView.setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void setStatusView(PublicUser publicUser) {
        if (publicUser == null) {
            mStatusView.setVisibility(GONE);
            return;
        }

        CurrentUser currentUser = CurrentUserState.getInstance(getContext()).getData();

        // no status text for the current user
        if (currentUser != null &&
                ((publicUser.getId() != null && publicUser.getId().equals(currentUser.getId())) ||
                (!TextUtils.isEmpty(publicUser.getIdLegacy()) && publicUser.getIdLegacy().equals(currentUser.getIdLegacy())) ||
                (!TextUtils.isEmpty(publicUser.getId()) && publicUser.getId().equals(currentUser.getIdLegacy())))) {
            // Returns before the status is recorded or the view is hidden, so any earlier text
            // stays. The match tries id against id, legacy id against legacy id, and this user's
            // id against the current user's legacy id.
            return;
        }

        String statusConfirmationText = "";

        String status = publicUser.getStatus();
        // A null status is treated as empty, which the default branch handles as not connected.
        status = status != null ? status : "";

        // Null until this method has run once for the object, so the first binding never shows a
        // message.
        String lastStatus = publicUser.getLastStatus();

        switch (status) {
            case "outbound":
                statusConfirmationText = getResources().getString(R.string.CONNECT_REQUEST_SENT);

                break;

            case "inbound":

                break;

            case "active":
                // Staying active shows nothing; only a change into active, such as "outbound" to
                // "active", shows CONNECTED.
                if (lastStatus == null || lastStatus.equals("active")) {
                } else {
                    statusConfirmationText = getResources().getString(R.string.CONNECTED);
                }

                break;

            // not connected
            default:
                // For example, last "outbound" now "" gives request removed, and last "active" now
                // "" gives connection removed; a last status of "" or null gives nothing.
                if (lastStatus == null) {
                } else if (lastStatus.equals("outbound") || lastStatus.equals("inbound")) {
                    statusConfirmationText = getResources().getString(R.string.CONNECT_REQUEST_REMOVED);
                } else if (lastStatus.equals("active")) {
                    statusConfirmationText = getResources().getString(R.string.CONNECTION_REMOVED);
                }

                break;
        }

        // Recorded on the user object itself, so rebinding the same object with an unchanged
        // status gives no new message, except "outbound", which always sets the sent text.
        publicUser.setLastStatus(status);
        mStatusView.setText(statusConfirmationText);

        if (!TextUtils.isEmpty(statusConfirmationText)) {
            // The sent text shows at once and stays until a later binding replaces or hides it;
            // every other text goes through the fade-in and fade-out chain.
            if (statusConfirmationText.equals(getResources().getString(R.string.CONNECT_REQUEST_SENT))) {
                mStatusView.setVisibility(VISIBLE);
            } else {
                // Animates the whole row, but the listener on mFadeInAnimation still drives the
                // status text's visibility and its timed fade-out.
                this.startAnimation(mFadeInAnimation);
            }
        } else {
            mStatusView.setVisibility(GONE);
        }
    }
}
