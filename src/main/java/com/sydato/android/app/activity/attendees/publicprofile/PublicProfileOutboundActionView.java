/*
 * Picks at most one connection button from the user's status string. setView hides all three
 * buttons and then shows the one the status calls for. setLoading also hides the remove button,
 * which the base class does not know of.
 */
package com.sydato.android.app.activity.attendees.publicprofile;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.sydato.android.R;
import com.sydato.android.app.activity.attendees.OutboundActionView;
import com.sydato.android.model.PublicUser;

/**
 * The profile's connection button: connect when not connected, cancel for a request sent, and
 * remove (PublicProfileView handles it) for a connection. Nothing for a request received, which
 * the inbound view answers.
 */
public class PublicProfileOutboundActionView extends OutboundActionView {

    private View mRemoveConnection;

    public PublicProfileOutboundActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mRemoveConnection = findViewById(R.id.removeConnectionAction);
    }

    @Override
    public void setView(PublicUser publicUser) {
        // A switch on a null String throws, so a missing user or status becomes "" and falls to
        // the default, showing connect.
        String status = publicUser != null && publicUser.getStatus() != null ? publicUser.getStatus() : "";
        getConnectActionView().setVisibility(GONE);
        getCancelActionView().setVisibility(GONE);
        mRemoveConnection.setVisibility(GONE);
        switch (status) {
            case "outbound":
                getCancelActionView().setVisibility(VISIBLE);
                break;
            case "active":
                mRemoveConnection.setVisibility(VISIBLE);
                break;
            case "inbound":
                break;
            // Any status other than these three, including the "" above, counts as not connected.
            default:
                getConnectActionView().setVisibility(VISIBLE);
        }
    }

    @Override
    public void setLoading(boolean isLoading) {
        // The base class handles its own connect and cancel views; only the remove button, defined
        // here, must be hidden here.
        mRemoveConnection.setVisibility(GONE);
        super.setLoading(isLoading);
    }
}
