/*
 * Shows a sign-up prompt in the guide drawer. If login is disabled it hides itself on attach.
 * Otherwise it observes the current user state, takes its sub-header text from the hosting
 * SignInProvider, and becomes clickable; every user update shows it when no user is stored and
 * hides it otherwise. A tap queues an analytics sign-up event and starts SignUpForkActivity. In
 * edit mode both dependencies stay null and attach does nothing.
 */
package com.sydato.android.app.activity.guide.container;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydato.android.CurrentUser;
import com.sydato.android.R;
import com.sydato.android.app.activity.SignInProvider;
import com.sydato.android.app.activity.registration.SignUpForkActivity;
import com.sydato.android.controller.Build;
import com.sydato.android.controller.analytics.TrackerEventBuilder;
import com.sydato.android.model.SmartObserver;
import com.sydato.android.persistence.CurrentUserState;
import com.sydato.android.persistence.Persistence;
import com.sydato.android.persistence.UserPersistence;
import com.sydato.android.util.AnalyticsTrackerUtil;

public class SignInView extends RelativeLayout implements View.OnClickListener, SmartObserver<CurrentUser> {

    private final UserPersistence userPersistence;
    private final SignInProvider signInProvider;

    @Override
    public void update(CurrentUser observed) {
        refresh();
    }

    @Override
    public void onClick(View v) {
        enqueueTrackingSignUp();
        SignUpForkActivity.start(getContext());
    }

    public SignInView(Context context) {
        super(context);
        // All three constructors repeat this branch because both fields are final and must be
        // assigned in each one.
        if (isInEditMode()) {
            userPersistence = null;
            signInProvider = null;
        } else {
            userPersistence = Persistence.USER_PERSISTENCE.get();
            // The hosting context must implement SignInProvider; the cast fails otherwise.
            signInProvider = (SignInProvider) context;
        }
    }

    public SignInView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (isInEditMode()) {
            userPersistence = null;
            signInProvider = null;
        } else {
            userPersistence = Persistence.USER_PERSISTENCE.get();
            signInProvider = (SignInProvider) context;
        }
    }

    public SignInView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (isInEditMode()) {
            userPersistence = null;
            signInProvider = null;
        } else {
            userPersistence = Persistence.USER_PERSISTENCE.get();
            signInProvider = (SignInProvider) context;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!isInEditMode()) {
            if (!Build.isLoginEnabled(getContext())) {
                // With login disabled the view stays hidden and gets no observer or click
                // listener.
                setVisibility(GONE);
            } else {
                final CurrentUserState currentUserState = CurrentUserState.getInstance(getContext());

                // Added here and removed in onDetachedFromWindow, so updates arrive only while
                // attached.
                currentUserState.addObserver(this);

                String signInText = signInProvider.getSignInText();
                TextView sub = (TextView) findViewById(R.id.subHeader);
                sub.setText(signInText);
                setOnClickListener(this);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        CurrentUserState.getInstance(getContext()).deleteObserver(this);
        super.onDetachedFromWindow();
    }

    private void refresh() {
        // userPersistence is null in edit mode, but refresh is reached only through update, and no
        // observer is registered in edit mode.
        if (userPersistence.getCurrentUser() == null) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }

    private void enqueueTrackingSignUp() {
        // Queues a GuideUserSignup event tagged with context guide_drawer before the sign-up
        // screen starts.
        AnalyticsTrackerUtil.enqueueTrackingEvent(new TrackerEventBuilder()
            .setEvent("GuideUserSignup")
            .addProperty("context", "guide_drawer")
            .build());
    }
}
