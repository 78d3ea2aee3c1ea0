/*
 * Opens a chat screen for either an existing conversation Uri or a single user, then hosts a
 * ChatRoomView built from whichever was given. The user is not put in the intent; it is posted as
 * a sticky event-bus event wrapped in a type private to this activity, and onCreate removes it so
 * it is consumed once. When both are present, the conversation Uri takes precedence over the
 * sticky user. Push handling for messages is turned off while the screen is resumed and turned
 * back on when it pauses.
 */
package com.sydato.android.app.activity.messaging;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import com.sydato.android.R;
import com.sydato.android.activity.ObservableActivity;
import com.sydato.android.model.PublicUser;
import com.sydato.android.util.LocaleUtil;

import de.greenrobot.event.EventBus;

public class ChatRoomActivity extends ObservableActivity {

    /**
     * Intent extra key for the conversation Uri; only the second start method sets it.
     */
    private static final String CONVERSATION_ID = "layer-conversation-id";
    /**
     * Public because ChatRoomView.extractExtras reads the same key back to label where the chat
     * was opened from.
     */
    public static final String CONTEXT_ORIGIN = "context-origin";

    /**
     * Gives the posted user a type only this activity uses, so removeStickyEvent by this class
     * picks up only users posted by start; each getter delegates to the wrapped user except the
     * last-status pair.
     */
    private static class PublicUserDataContainer implements PublicUser {

        private final PublicUser publicUser;

        private PublicUserDataContainer(PublicUser publicUser) {
            this.publicUser = publicUser;
        }

        @Override
        public String getId() {
            return this.publicUser.getId();
        }

        @Override
        public String getIdLegacy() {
            return this.publicUser.getIdLegacy();
        }

        @Override
        public String getFirstName() {
            return this.publicUser.getFirstName();
        }

        @Override
        public String getLastName() {
            return this.publicUser.getLastName();
        }

        @Override
        public String getName(Context context) {
            // Builds the display name through LocaleUtil from first and last name, and returns an
            // empty string when the wrapped user is null.
            return this.publicUser != null ? LocaleUtil.getName(context, this.publicUser.getFirstName(), this.publicUser.getLastName()) : "";
        }

        @Override
        public String getGender() {
            return this.publicUser.getGender();
        }

        @Override
        public String getStatus() {
            return publicUser.getStatus();
        }

        @Override
        public String getAvatarUrl() {
            return this.publicUser.getAvatarUrl();
        }

        @Override
        public String getCoverUrl() {
            return this.publicUser.getCoverUrl();
        }

        @Override
        public String getCompany() {
            return this.publicUser.getCompany();
        }

        @Override
        public String getPosition() {
            return this.publicUser.getPosition();
        }

        @Override
        public String getLastStatus() {
            // Last status is not carried through the wrapper: this always returns null and
            // setLastStatus discards its argument.
            return null;
        }

        @Override
        public void setLastStatus(String lastStatus) {
        }
    }

    /**
     * Opening from a user always labels the origin "attendance", whatever the guide ID.
     */
    public static void start(Context context, PublicUser publicUser, long guideId) {
        Intent intent = new Intent(context, ChatRoomActivity.class);
        if (publicUser != null) {
            // Handed over to onCreate through the event bus
            EventBus.getDefault().postSticky(new PublicUserDataContainer(publicUser));
        }
        // Only a positive guide ID is added, cast to int; 0 or a negative value leaves the
        // "guideId" extra out.
        if (guideId > 0) {
            intent.putExtra("guideId", (int) guideId);
        }
        intent.putExtra(CONTEXT_ORIGIN, "attendance");
        context.startActivity(intent);
    }

    public static void start(Context context, Uri conversationId, long guideId) {
        Intent intent = new Intent(context, ChatRoomActivity.class);
        if (conversationId != null) {
            intent.putExtra(CONVERSATION_ID, conversationId);
        }
        if (guideId > 0) {
            intent.putExtra("guideId", (int) guideId);
        }
        // The origin depends only on the guide ID: 42 gives "messages", 0 gives "global".
        intent.putExtra(CONTEXT_ORIGIN, guideId > 0 ? "messages" : "global");
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the conversation Uri that the second start method may have put in the intent.
        Uri conversationId = getIntent().getParcelableExtra(CONVERSATION_ID);
        // Removing rather than just reading the sticky user keeps it from being picked up again by
        // a later launch that carries only a Uri.
        final PublicUserDataContainer stickyEvent = EventBus.getDefault().removeStickyEvent(PublicUserDataContainer.class);

        View chatRoomView = null;
        if (conversationId != null) {
            chatRoomView = ChatRoomView.inflate(this, conversationId);
        } else if (stickyEvent != null) {
            chatRoomView = ChatRoomView.inflate(this, stickyEvent);
        }
        setContentView(chatRoomView);
        setActionBar();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Must stay paired with the enable call in onPause, or push handling stays off after the
        // screen leaves the foreground.
        MessagingPushReceiver.disable(getApplicationContext());
    }

    @Override
    protected void onPause() {
        MessagingPushReceiver.enable(getApplicationContext());
        super.onPause();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        // The home/up button closes the screen instead of navigating to a parent activity.
        if (item.getItemId() == android.R.id.home) {
            finish();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    private void setActionBar() {
        getSupportActionBar().b(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        // Generic title only; ChatRoomView replaces it with the participant's name when it
        // refreshes on attach.
        getSupportActionBar().setTitle(R.string.MESSAGES);
    }

}
