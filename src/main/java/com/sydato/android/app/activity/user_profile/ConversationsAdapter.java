/*
 * The constructor connects the messaging client and builds the conversation manager and the
 * participant lookup on it. getAndShowAllConversations replaces the whole list from the manager
 * and reports loading on the EventBus, and a LayerChangeEvent rebinds every row. Clicks are mapped
 * back to conversations through the RecyclerView passed to init, so init must be called before
 * clicks reach the listeners.
 */
package com.sydato.android.app.activity.user_profile;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.android.app.activity.messaging.client.ConversationParticipant;
import com.sydato.android.app.activity.messaging.client.ConversationsManager;
import com.sydato.android.app.activity.messaging.client.LayerClientManager;
import com.sydato.android.app.activity.messaging.client.ParticipantProvider;
import com.sydato.android.messaging.event.LoadingFinished;
import com.sydato.android.messaging.event.LoadingStarted;
import com.sydato.android.messaging.event.MessagesLoaded;
import com.sydato.android.persistence.SessionState;
import com.sydato.android.util.LocaleUtil;
import com.calroto.sdk.LayerClient;
import com.calroto.sdk.changes.LayerChangeEvent;
import com.calroto.sdk.messaging.Conversation;
import com.calroto.sdk.messaging.Message;
import com.calroto.sdk.messaging.MessagePart;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per conversation of the messaging client, latest message first: the other participant's
 * name (bold while there are unread messages) and the last message's text. Loading is reported on
 * the EventBus: LoadingStarted, then LoadingFinished and MessagesLoaded once the rows are set.
 */
public class ConversationsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface ConversationClickListener {
        void onItemClick(Conversation conversation);
    }

    public interface ConversationLongClickListener {
        void onItemLongClick(Conversation conversation);
    }

    protected final Context mContext;
    /**
     * Replaced as a whole on each reload, never edited in place; it starts empty, so counts are 0
     * before the first load.
     */
    protected List<Conversation> mConversations = new ArrayList<>();
    private final LayerClient layerClient;
    private final ConversationsManager conversationsManager;
    private final ParticipantProvider participantProvider;
    private RecyclerView mRecyclerView;
    private ConversationClickListener mClickListener;
    private ConversationLongClickListener mLongClickListener;

    public ConversationsAdapter(Context context) {
        mContext = context;
        LayerClientManager layerClientManager = LayerClientManager.getInstance(context);
        // Connects before taking the client, so the manager below is built on the connected
        // client.
        layerClientManager.connect();
        layerClient = layerClientManager.getLayerClient();
        conversationsManager = new ConversationsManager(context, layerClient);
        participantProvider = new ParticipantProvider(context);
    }

    public LayerClient getLayerClient() {
        return layerClient;
    }

    public ConversationsManager getConversationsManager() {
        return conversationsManager;
    }

    /**
     * The list the rows are shown in; clicks are mapped back to rows through it.
     */
    public void init(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
    }

    public void setmClickListener(ConversationClickListener clickListener) {
        mClickListener = clickListener;
    }

    public void setmLongClickListener(ConversationLongClickListener longClickListener) {
        mLongClickListener = longClickListener;
    }

    /**
     * Reads the conversations again. Only a signed-in user's load is reported; without an
     * authenticated client there are no conversations, and the load is finished only when the
     * owner calls onFinishedSettingAllItems.
     */
    public void getAndShowAllConversations() {
        // For a signed-in user with an authenticated client, one call posts LoadingStarted, sets
        // the rows, then posts LoadingFinished and MessagesLoaded. notifyDataSetChanged runs
        // before the finish events, so their receivers see the new count.
        if (SessionState.getInstance(mContext).isUserLoggedIn()) {
            EventBus.getDefault().post(new LoadingStarted());
        }
        mConversations = conversationsManager.getAllConversations();
        notifyDataSetChanged();
        if (layerClient.isAuthenticated()) {
            onFinishedSettingAllItems();
        }
    }

    public void onFinishedSettingAllItems() {
        EventBus.getDefault().post(new LoadingFinished());
        EventBus.getDefault().post(new MessagesLoaded());
    }

    /**
     * A changed conversation or message may change a row's name, text or unread state.
     */
    public void onEventMainThread(LayerChangeEvent layerChangeEvent) {
        // EventBus calls this on the main thread for a registered subscriber, so the adapter can
        // be notified directly.
        notifyDataSetChanged();
    }

    public int getConversationsSize() {
        return mConversations.size();
    }

    @Override
    public int getItemCount() {
        return mConversations.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_conversation_item, parent, false);
        // The row is looked up at click time, not at bind time, since a recycled view shows
        // different conversations over time.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Conversation conversation = getConversation(v);
                if (mClickListener != null && conversation != null) {
                    mClickListener.onItemClick(conversation);
                }
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Conversation conversation = getConversation(v);
                if (mLongClickListener != null && conversation != null) {
                    mLongClickListener.onItemLongClick(conversation);
                    // Returning true consumes the long press; with no listener or no matching row
                    // it returns false, so the press is not consumed.
                    return true;
                }
                return false;
            }
        });
        return new RecyclerView.ViewHolder(view) {
        };
    }

    private Conversation getConversation(View row) {
        // Without init there is no list to map through, and the click is ignored. The bounds check
        // also drops a row whose position lies outside the current list.
        int position = mRecyclerView == null ? RecyclerView.NO_POSITION : mRecyclerView.getChildAdapterPosition(row);
        return position >= 0 && position < mConversations.size() ? mConversations.get(position) : null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Conversation conversation = mConversations.get(position);
        TextView name = (TextView) holder.itemView.findViewById(R.id.conversationName);
        TextView lastMessage = (TextView) holder.itemView.findViewById(R.id.conversationLastMessage);

        // Refreshed before the lookup so that the name reflects current participant data.
        participantProvider.refresh(conversation);
        ConversationParticipant participant = conversationsManager.getParticipant(conversation, participantProvider);
        String participantName = participant == null ? "" : LocaleUtil.getName(mContext, participant.getFirstName(), participant.getLastName());
        // An empty or missing name shows the UNKNOWN string instead of a blank row.
        name.setText(TextUtils.isEmpty(participantName) ? mContext.getString(R.string.UNKNOWN) : participantName);
        name.setTypeface(null, conversation.getTotalUnreadMessageCount() > 0 ? Typeface.BOLD : Typeface.NORMAL);
        lastMessage.setText(getText(conversation.getLastMessage()));
    }

    private static String getText(Message message) {
        StringBuilder text = new StringBuilder();
        if (message != null) {
            for (MessagePart part : message.getMessageParts()) {
                // Only plain-text parts are joined, in order; other parts add nothing, and a null
                // last message gives an empty string.
                if ("text/plain".equals(part.getMimeType())) {
                    // new String(byte[]) decodes with the platform's default charset, which is
                    // UTF-8 on Android.
                    text.append(new String(part.getData()));
                }
            }
        }
        return text.toString();
    }
}
