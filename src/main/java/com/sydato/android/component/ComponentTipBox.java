package com.sydato.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.sydato.android.R;
import com.sydato.android.app.activity.attendees.popup.ActionResponseCallback;
import com.sydato.android.app.activity.attendees.popup.action.CheckInAction;
import com.sydato.android.app.activity.registration.SignUpForkActivity;
import com.sydato.android.model.ErrorResponse;
import com.sydato.android.network.RefreshAttendees;
import com.sydato.android.persistence.SessionState;
import com.sydato.android.util.GlobalsUtil;
import com.sydato.android.util.ToastUtil;

/**
 * The check-in tip above the attendees list: its text and a button (tipAction) that checks the
 * user in to the open guide, asking a signed-out user to sign in first. After checking in the
 * attendee list is synced again, so the user finds themself in it.
 */
public class ComponentTipBox extends LinearLayout {

    private View mAction;

    public ComponentTipBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The inflated layout must contain a view with id tipAction, or setting its listener
        // fails.
        mAction = findViewById(R.id.tipAction);
        mAction.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                checkIn();
            }
        });
    }

    private void checkIn() {
        // A signed-out user is sent to sign up or sign in; nothing is sent and the button stays
        // enabled.
        if (!SessionState.getInstance(getContext()).isUserLoggedIn()) {
            SignUpForkActivity.start(getContext());
            return;
        }
        // Disabled while the request runs, so repeated taps send one check-in. It is enabled again
        // on success and on error alike.
        mAction.setEnabled(false);
        new CheckInAction(getContext(), GlobalsUtil.GUIDE_ID).run(new ActionResponseCallback() {
            @Override
            public void onSuccess() {
                mAction.setEnabled(true);
                RefreshAttendees.queue(GlobalsUtil.GUIDE, getContext(), true);
            }

            @Override
            public void onError() {
                // A failure without details is shown as a network error, going through the same
                // re-enable and toast.
                onError(new ErrorResponse.NetworkError());
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                mAction.setEnabled(true);
                ToastUtil.showToastBottom(getContext(), errorResponse.getStringId());
            }
        });
    }
}
