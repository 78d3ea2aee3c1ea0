/*
 * Shows one conversation as a message list, a composer and a typing indicator, sends composed
 * messages and typing signals, and reacts to change events from the messaging client. The
 * constructor runs during inflation: it connects the shared client, registers this view for change
 * and authentication events, reads the hosting activity's extras and builds the helper managers.
 * After that, onFinishInflate binds the child views, the static inflate methods store the
 * conversation, and onAttachedToWindow wires the list and typing indicator to it and refreshes.
 * The conversation field is shared state that can be swapped later, when it was deleted before a
 * send or when a new conversation with the same participants arrives while the list is hidden.
 * Detaching unregisters the listeners and the typing indicator.
 */
package com.sydato.android.app.activity.messaging;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.sydato.android.R;
import com.sydato.android.activity.ObservableActivity;
import com.sydato.android.app.activity.ImagePreviewActivity;
import com.sydato.android.app.activity.messaging.client.ConversationParticipant;
import com.sydato.android.app.activity.messaging.client.ConversationsManager;
import com.sydato.android.app.activity.messaging.client.EmptyLayerAuthenticationListener;
import com.sydato.android.app.activity.messaging.client.LayerClientManager;
import com.sydato.android.app.activity.messaging.client.MessagesManager;
import com.sydato.android.app.activity.messaging.client.ParticipantProvider;
import com.sydato.android.model.GuideParams;
import com.sydato.android.model.PublicUser;
import com.sydato.android.util.Guide;
import com.sydato.android.util.KeyboardUtil;
import com.sydato.android.util.LocaleUtil;
import com.sydato.android.util.LocationUtil;
import com.calroto.atlas.Atlas;
import com.calroto.atlas.AtlasMessagesList;
import com.calroto.atlas.AtlasTypingIndicator;
import com.calroto.sdk.LayerClient;
import com.calroto.sdk.changes.LayerChange;
import com.calroto.sdk.changes.LayerChangeEvent;
import com.calroto.sdk.exceptions.LayerException;
import com.calroto.sdk.internal.messaging.models.MessagePartImpl;
import com.calroto.sdk.listeners.LayerChangeEventListener;
import com.calroto.sdk.listeners.LayerTypingIndicatorListener;
import com.calroto.sdk.messaging.Conversation;
import com.calroto.sdk.messaging.LayerObject;
import com.calroto.sdk.messaging.Message;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatRoomView extends RelativeLayout implements ChatMessageComposerView.Listener, LayerChangeEventListener {

    private ParticipantProvider participantProvider;
    private LayerClient layerClient;
    private ConversationsManager conversationsManager;
    private MessagesManager messagesManager;
    private MetricsProcessor metricsProcessor;

    private GuidebookAtlasMessagesList messagesView;
    private ChatMessageComposerView messageComposerView;
    private AtlasTypingIndicator typingIndicatorView;
    private ListView messagesListView;
    private Conversation conversation;
    /**
     * Stays 0 unless the extras carry a guide; its value is copied into MetricsProcessor at
     * construction.
     */
    private long guideId = 0;

    /**
     * Replaced by the intent's origin extra, with "messages" used when extras exist but lack the
     * key; stays empty when there are no extras.
     */
    private String contextOrigin = "";

    /**
     * Inflating with a null root runs the constructor and onFinishInflate first; the conversation
     * must be stored before the view is attached because onAttachedToWindow binds to it.
     */
    public static ChatRoomView inflate(Context context, PublicUser publicUser) {
        ChatRoomView chatRoomView = (ChatRoomView) ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.view_chat_room, null);
        // The user is keyed by legacy ID in the map handed to ConversationsManager; a null user
        // gives an empty map.
        chatRoomView.setConversation(chatRoomView.getConversation(publicUser));
        return chatRoomView;
    }

    public static ChatRoomView inflate(Context context, final Uri conversationId) {
        ChatRoomView chatRoomView = (ChatRoomView) ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.view_chat_room, null);
        chatRoomView.setConversation(chatRoomView.getConversation(conversationId));
        return chatRoomView;
    }

    public ChatRoomView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The inflating context must be an ObservableActivity or this cast throws.
        activity = (ObservableActivity) context;

        LayerClientManager layerClientManager = LayerClientManager.getInstance(getContext());
        // Connection and both listener registrations happen here; onDetachedFromWindow undoes the
        // registrations.
        layerClientManager.connect();
        layerClient = layerClientManager.getLayerClient();
        layerClient.registerEventListener(this);
        layerClient.registerAuthenticationListener(this.layerAuthenticationListener);

        // Must run before MetricsProcessor is built, because it sets guideId which is passed in by
        // value.
        extractExtras();
        conversationsManager = new ConversationsManager(getContext(), layerClient);
        participantProvider = new ParticipantProvider(getContext());
        messagesManager = new MessagesManager(getContext(), layerClient);
        metricsProcessor = new MetricsProcessor(getContext(), layerClient, guideId);
    }

    @Override
    public void onMessageSend(Message message) {
        // Messages are dropped when no conversation was resolved.
        if (conversation == null) {
            return;
        }
        try {
            // A deleted conversation is replaced with a fresh one for the same participant, passed
            // to the user-based lookup, before tracking and sending, so the message goes to the
            // new conversation.
            if (conversation.isDeleted()) {
                ConversationParticipant conversationParticipant = conversationsManager.getParticipant(conversation, participantProvider);
                if(conversationParticipant != null) {
                    Conversation newConversation = getConversation(conversationParticipant);
                    updateCurrentConversation(newConversation);
                }
            }
            metricsProcessor.trackChatSent(conversation, message, contextOrigin);
            conversation.send(message);
        } catch (LayerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTyping(LayerTypingIndicatorListener.TypingIndicator typingIndicator) {
        if(conversation == null) {
            return;
        }
        conversation.send(typingIndicator);
    }

    /**
     * Handles each change in the event; only conversation changes are examined here.
     */
    public void onEventMainThread(LayerChangeEvent layerChangeEvent) {
        for (LayerChange layerChange : layerChangeEvent.getChanges()) {
            if (layerChange.getObjectType() == LayerObject.Type.CONVERSATION) {
                Conversation conversation = (Conversation) layerChange.getObject();
                // A change to the shown conversation either closes the activity on delete or
                // refreshes its participants.
                if(conversation.equals(this.conversation)) {
                    if(layerChange.getChangeType() == LayerChange.Type.DELETE) {
                        activity.finish();
                    } else {
                        participantProvider.refresh(conversation);
                    }
                } else if(layerChange.getChangeType() == LayerChange.Type.INSERT && !isMessagesListVisible()) {
                    if(conversationsManager.sameParticipants(this.conversation, conversation)) {
                        updateCurrentConversation(conversation);
                    }
                }
            }
        }
        // Forwarded after any swap so the list sees the current conversation; visibility is then
        // recomputed from whether it has messages.
        messagesView.onEventMainThread(layerChangeEvent);
        toggleMessagesList(messagesManager.hasMessages(conversation));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        messagesView = (GuidebookAtlasMessagesList) findViewById(R.id.messagesView);

        messageComposerView = (ChatMessageComposerView) findViewById(R.id.textBarView);
        // This view receives the composer's send and typing callbacks.
        messageComposerView.setListener(this);

        messagesView.setItemClickListener(new AtlasMessagesList.ItemClickListener() {
            @Override
            public void onItemClick(AtlasMessagesList.Cell item) {
                handleMessageListCellClick(item);
            }
        });

        typingIndicatorView = (AtlasTypingIndicator) findViewById(R.id.typingIndicator);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Participants are refreshed first so the list and typing indicator read up-to-date names.
        participantProvider.refresh(conversation);

        messagesView.init(layerClient, participantProvider);
        messagesView.setConversation(conversation);

        messagesListView = (ListView) messagesView.findViewById(R.id.atlas_messages_list);

        typingIndicatorView.init(conversation, new AtlasTypingIndicator.DefaultTypingIndicatorCallback(participantProvider));
        // The indicator returned by clear() is registered here and unregistered the same way on
        // detach.
        layerClient.registerTypingIndicator(typingIndicatorView.clear());

        refresh();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        layerClient.unregisterAuthenticationListener(layerAuthenticationListener);
        layerClient.unregisterTypingIndicator(typingIndicatorView.clear());
        layerClient.unregisterEventListener(this);
    }

    /**
     * Runs on attach and again when the client authenticates.
     */
    private void refresh() {
        if (messagesView != null) {
            messagesView.updateValues();
        }
        setHeaderTitle();
        List<Message> messages = messagesManager.getConversationMessages(conversation);
        // Messages are fetched regardless, but marked read only with a conversation and an
        // authenticated client; their emptiness decides whether the list shows.
        if (conversation != null && layerClient.isAuthenticated()) {
            messagesManager.markMessagesAsRead(messages);
        }

        toggleMessagesList(!messages.isEmpty());
    }

    /**
     * Unlike setConversation, this also refreshes participants and rebinds the already attached
     * list.
     */
    private void updateCurrentConversation(Conversation conversation) {
        this.conversation = conversation;
        participantProvider.refresh(conversation);
        messagesView.setConversation(conversation);
    }

    /**
     * Stores the field only; meant for use before the view is attached.
     */
    public void setConversation(Conversation conversation) {
        this.conversation = conversation;
    }

    private Conversation getConversation(PublicUser publicUser) {
        Map<String, PublicUser> publicUsers = new HashMap<>();
        if (publicUser != null) {
            publicUsers.put(publicUser.getIdLegacy(), publicUser);
        }
        return conversationsManager.getConversationFrom(publicUsers);
    }

    private Conversation getConversation(final Uri conversationId) {
        return conversationsManager.getConversationFrom(conversationId);
    }

    private void setHeaderTitle() {
        // Falls back to the generic messages title when no conversation is set.
        String title = conversation == null ? getContext().getString(R.string.MESSAGES) : getParticipantName();
        activity.getSupportActionBar().setTitle(title);
    }

    private String getParticipantName() {
        String participantName = "";
        Atlas.Participant participant = conversationsManager.getParticipant(conversation, participantProvider);
        if (participant != null) {
            participantName = LocaleUtil.getName(getContext(), participant.getFirstName(), participant.getLastName());
        }
        // An empty name, including when no participant is found, shows the UNKNOWN string.
        return TextUtils.isEmpty(participantName) ? getContext().getString(R.string.UNKNOWN) : participantName;
    }

    private void toggleMessagesList(boolean show) {
        messagesView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private boolean isMessagesListVisible() {
        return messagesView.getVisibility() == View.VISIBLE;
    }

    /**
     * Without an intent or extras, contextOrigin stays empty and guideId stays 0; a
     * RuntimeException while reading the guide is logged and guideId is left unchanged.
     */
    private void extractExtras() {
        if (activity.getIntent() != null) {
            Bundle extras = activity.getIntent().getExtras();
            if (extras != null) {
                contextOrigin = extras.getString(ChatRoomActivity.CONTEXT_ORIGIN, "messages");
                try {
                    GuideParams params = new GuideParams(extras);
                    Guide guide = params.getGuide();
                    if (guide != null) {
                        guideId = guide.getGuideId();
                    }
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The part holds JSON with "lat" and "lon"; lat 52.5, lon 13.4 and zoom 18 format to
     * "geo:52.500000,13.400000?z=18&q=" plus the address label, with Locale.US forcing decimal
     * points. If no app handles the geo intent, a maps web search for the label is opened instead,
     * and malformed JSON does nothing.
     */
    private void handleLocationCellClick(AtlasMessagesList.Cell cell) {
        // Decodes the bytes with the platform default charset.
        String loc = new String(cell.messagePart.getData());
        try {
            JSONObject json = new JSONObject(loc);
            double lon = json.getDouble("lon");
            double lat = json.getDouble("lat");
            String locationLabel = LocationUtil.getAddressFromLocation(getContext(), lat, lon);
            int zoomLevel = 18;
            Uri geoLocationUrl = Uri.parse(String.format(Locale.US, "geo:%f,%f?z=%d&q=%s", lat, lon, zoomLevel, locationLabel));
            Intent geoMapIntent = new Intent(Intent.ACTION_VIEW, geoLocationUrl);
            try {
                activity.startActivity(geoMapIntent);
            } catch (ActivityNotFoundException e) {
                String webSearchUrl = String.format("http://maps.google.com/maps?q=%s", locationLabel);
                Uri webMapsLocationUrl = Uri.parse(webSearchUrl);
                Intent webMapsSearchIntent = new Intent(Intent.ACTION_VIEW, webMapsLocationUrl);
                activity.startActivity(webMapsSearchIntent);
            }
        } catch (JSONException e) {
            // Ignore
        }
    }

    /**
     * The file is only available when the part is a MessagePartImpl; otherwise the cast failure is
     * logged and a null "ImageUri" is sent.
     */
    private void handleImageCellClick(AtlasMessagesList.Cell cell) {
        Intent intent = new Intent(getContext(), ImagePreviewActivity.class);
        File dataFile = null;
        try {
            dataFile = ((MessagePartImpl) cell.messagePart).getDataFile();
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        intent.putExtra("ImageUri", dataFile != null ? Uri.fromFile(dataFile) : null);
        activity.startActivity(intent);
    }

    private void handleMessageListCellClick(AtlasMessagesList.Cell cell) {
        // Location needs the exact MIME type, while any type containing "image/" opens the
        // preview; other types only hide the keyboard.
        if ("location/coordinate".equals(cell.messagePart.getMimeType())) {
            handleLocationCellClick(cell);
        } else if (cell.messagePart.getMimeType().contains("image/")) {
            handleImageCellClick(cell);
        }
        KeyboardUtil.hideKeyboard(getContext(), messageComposerView.getMessageFieldView());
    }

    /**
     * Set once in the constructor from the inflating context.
     */
    private final ObservableActivity activity;

    /**
     * Refreshes once authentication completes, so read marking and the title catch up after a late
     * login.
     */
    private EmptyLayerAuthenticationListener layerAuthenticationListener = new EmptyLayerAuthenticationListener() {
        @Override
        public void onAuthenticated(LayerClient layerClient, String s) {
            refresh();
        }
    };

}
