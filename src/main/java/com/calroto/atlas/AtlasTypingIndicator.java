/*
 * Keeps the set of user ids typing in the one conversation given to init, updated from the
 * client's typing-indicator events, and hands the whole set to the callback after each change; the
 * callback decides what the view shows. Events for other conversations are ignored, a FINISHED
 * indicator removes the user and any other indicator adds them. clear empties the set and returns
 * the view, so it can be passed straight to the client's register or unregister call.
 */
package com.calroto.atlas;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.sydato.android.R;
import com.calroto.sdk.LayerClient;
import com.calroto.sdk.listeners.LayerTypingIndicatorListener;
import com.calroto.sdk.messaging.Conversation;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Shows who is typing in one conversation, as told by the client's typing indicators.
 */
public class AtlasTypingIndicator extends TextView implements LayerTypingIndicatorListener {
    public interface Callback {
        void onTypingUpdate(AtlasTypingIndicator indicator, Set<String> typingUserIds);
    }

    /**
     * Writes "Ann is typing…" with the participants' first names, and nothing when nobody types.
     */
    public static class DefaultTypingIndicatorCallback implements Callback {
        private final Atlas.ParticipantProvider participantProvider;

        public DefaultTypingIndicatorCallback(Atlas.ParticipantProvider participantProvider) {
            this.participantProvider = participantProvider;
        }

        @Override
        public void onTypingUpdate(AtlasTypingIndicator indicator, Set<String> typingUserIds) {
            // Names follow the order users started typing; ids u1 then u2, with only u1 known as
            // Ann, give the joined name list "Ann, u2".
            List<String> names = new ArrayList<>();
            for (String userId : typingUserIds) {
                Atlas.Participant participant = participantProvider.getParticipant(userId);
                names.add(participant != null && participant.getFirstName() != null ? participant.getFirstName() : userId);
            }
            // An empty set clears the text instead of formatting an empty name list.
            indicator.setText(names.isEmpty() ? "" : indicator.getContext().getString(R.string.atlas_typing, TextUtils.join(", ", names)));
        }
    }

    /**
     * A LinkedHashSet keeps start order, and adding an id already present changes nothing, so
     * repeated typing events don't duplicate a name.
     */
    private final Set<String> typingUserIds = new LinkedHashSet<>();
    private Conversation conversation;
    private Callback callback;

    public AtlasTypingIndicator(Context context) {
        super(context);
    }

    public AtlasTypingIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AtlasTypingIndicator init(Conversation conversation, Callback callback) {
        this.conversation = conversation;
        this.callback = callback;
        return this;
    }

    /**
     * Forgets who was typing; returns this, to register or unregister with the client.
     */
    public AtlasTypingIndicator clear() {
        typingUserIds.clear();
        update();
        return this;
    }

    private void update() {
        // Without a callback the set is still kept up to date, but nothing is shown.
        if (callback != null) {
            callback.onTypingUpdate(this, typingUserIds);
        }
    }

    @Override
    public void onTypingIndicator(LayerClient client, Conversation conversation, String userId, TypingIndicator indicator) {
        // The parameter shadows the field; with no conversation set, equals(null) is false, so
        // every event is ignored.
        if (!conversation.equals(this.conversation)) return;
        if (indicator == TypingIndicator.FINISHED) {
            typingUserIds.remove(userId);
        } else {
            typingUserIds.add(userId);
        }
        update();
    }
}
