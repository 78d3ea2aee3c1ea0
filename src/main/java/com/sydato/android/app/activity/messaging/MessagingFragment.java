package com.sydato.android.app.activity.messaging;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sydato.android.R;
import com.sydato.android.network.RefreshAttendees;
import com.sydato.android.persistence.AttendeesState;
import com.sydato.android.util.GlobalsUtil;

/**
 * The user's conversations, with suggested attendees to message when there are none.
 */
public class MessagingFragment extends Fragment {

    /**
     * The suggestions read the local attendee list: once its refresh has updated it, the shown
     * suggestions are read again.
     */
    private final AttendeesState.Listener mAttendeeStateListener = new AttendeesState.Listener() {
        @Override
        public void update() {
            // The refresh can finish before the view exists or after it is gone. Then there is
            // nothing to update.
            View emptyState = getView() == null ? null : getView().findViewById(R.id.emptyStateView);
            // Only a shown empty state is read again. The cast requires emptyStateView in the
            // layout to be a ConversationListEmptyStateView.
            if (emptyState != null && emptyState.getVisibility() == View.VISIBLE) {
                ((ConversationListEmptyStateView) emptyState).showEmptyStateView();
            }
        }

        @Override
        public void checked() {
        }
    };

    /** The attendee state that the listener was added to, or null. */
    private AttendeesState mAttendeesState;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The local attendee list is refreshed as the attendee screens and the feed do; a screen
        // opened from a notification may have no guide open.
        if (GlobalsUtil.GUIDE != null) {
            mAttendeesState = AttendeesState.getInstance((int) GlobalsUtil.GUIDE_ID, getActivity().getApplicationContext());
            // Kept in a field so onDestroy removes the listener from the same instance it was
            // added to.
            mAttendeesState.addListener(mAttendeeStateListener);
            // The refresh is queued only after the listener is added, so its update cannot be
            // missed.
            RefreshAttendees.queue(GlobalsUtil.GUIDE, getContext(), false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null when no guide was open at onCreate.
        if (mAttendeesState != null) {
            mAttendeesState.removeListener(mAttendeeStateListener);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_messaging, container, false);
    }
}
