/*
 * A clickable row that opens messaging with the shown user through a SendMessageRequest. The
 * request is built in the constructor with a guide id read from the activity's intent extras.
 * refresh gives it the user and labels the button, so refresh must run before a click. On detach
 * the request is cleaned up.
 */
package com.sydato.android.app.activity.attendees.publicprofile;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.android.activity.ObservableActivity;
import com.sydato.android.app.activity.messaging.SendMessageRequest;
import com.sydato.android.model.GuideParams;
import com.sydato.android.model.PublicUser;
import com.sydato.android.util.Guide;

public class SendMessageButtonView extends LinearLayout {
    private final ObservableActivity activity;
    private TextView sendMessageButton;
    /**
     * Stays 0 when the intent has no extras, no guide, or its extras fail to parse.
     */
    private long guideId = 0;
    private SendMessageRequest sendMessageAction;

    private OnClickListener sendMessageClicklistener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            sendMessageAction.executeAction();
        }
    };

    public SendMessageButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (isInEditMode()) {
            activity = null;
            return;
        }

        activity = (ObservableActivity) context;
        extractExtras();
        sendMessageAction = new SendMessageRequest(activity, guideId);
    }

    public void refresh(PublicUser user) {
        sendMessageAction.setUser(user);
        setContent(user);
    }

    private void setContent(PublicUser user) {
        final String firstName = user.getFirstName();
        // The SEND_MESSAGE string is formatted with the user's first name.
        final String sendMessageTitle = getResources().getString(R.string.SEND_MESSAGE, firstName);
        sendMessageButton.setText(sendMessageTitle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        sendMessageButton = (TextView) findViewById(R.id.message_button);
        // The listener is set on the whole row, not just the inner TextView, so a click anywhere
        // in it starts the request.
        this.setOnClickListener(sendMessageClicklistener);

    }

    @Override
    protected void onDetachedFromWindow() {
        // Lets the request release what it holds before the view leaves the window.
        sendMessageAction.cleanUp();
        super.onDetachedFromWindow();
    }


    private void extractExtras() {
        if (activity.getIntent() != null) {
            Bundle bundle = activity.getIntent().getExtras();
            if (bundle != null) {
                // A RuntimeException while reading the guide parameters is printed and ignored,
                // leaving guideId at 0.
                try {
                    GuideParams guideParams = new GuideParams(bundle);
                    Guide guide = guideParams.getGuide();
                    if (guide != null) {
                        guideId = guide.getGuideId();
                    }

                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }

        }
    }
}
