/*
 * Shows one row per message part of the set conversation, built from the client's messages.
 * updateValues rebuilds the whole cell list and is run by setConversation and by change events;
 * init must supply the client first, or the list stays empty. Each row is a TextView with the
 * sender's first name, or user id when the participant or name is unknown, followed by the part's
 * text or a label. Clicks hand the cell at that position to the item-click listener.
 */
package com.calroto.atlas;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sydato.android.R;
import com.calroto.sdk.LayerClient;
import com.calroto.sdk.changes.LayerChange;
import com.calroto.sdk.changes.LayerChangeEvent;
import com.calroto.sdk.messaging.Conversation;
import com.calroto.sdk.messaging.Message;
import com.calroto.sdk.messaging.MessagePart;

import java.util.ArrayList;

/**
 * The messages of a conversation, one cell per message part, oldest first: text parts show their
 * text, image and location parts a label.
 */
public class AtlasMessagesList extends FrameLayout {
    public interface ItemClickListener {
        void onItemClick(Cell item);
    }

    public static class Cell {
        public final Message message;
        public final MessagePart messagePart;

        public Cell(Message message, MessagePart messagePart) {
            this.message = message;
            this.messagePart = messagePart;
        }
    }

    /**
     * The adapter reads this list; updateValues builds a separate list first and swaps it in at
     * the end.
     */
    private final ArrayList<Cell> cells = new ArrayList<>();
    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return cells.size();
        }

        @Override
        public Object getItem(int position) {
            return cells.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so a row's id changes when the list is rebuilt.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused only when it is a TextView; otherwise a new one is made.
            TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
            view.setText(describe(cells.get(position)));
            return view;
        }
    };
    private LayerClient client;
    private Atlas.ParticipantProvider participantProvider;
    private Conversation conversation;
    private ItemClickListener itemClickListener;

    public AtlasMessagesList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setUp(context);
    }

    public AtlasMessagesList(Context context, AttributeSet attrs) {
        super(context, attrs);
        setUp(context);
    }

    public AtlasMessagesList(Context context) {
        super(context);
        setUp(context);
    }

    private void setUp(Context context) {
        // The inflated layout must hold a ListView with id atlas_messages_list, or the cast and
        // setAdapter fail.
        inflate(context, R.layout.atlas_messages_list, this);
        ListView listView = (ListView) findViewById(R.id.atlas_messages_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(cells.get(position));
                }
            }
        });
    }

    public void init(LayerClient client, Atlas.ParticipantProvider participantProvider) {
        this.client = client;
        this.participantProvider = participantProvider;
    }

    public void setConversation(Conversation conversation) {
        this.conversation = conversation;
        updateValues();
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void updateValues() {
        ArrayList<Cell> built = new ArrayList<>();
        // Without a client or conversation the cells are cleared, so the list shows nothing.
        if (client != null && conversation != null) {
            for (Message message : client.getMessages(conversation)) {
                // The catch is per message, so a message with a part the list can't show drops
                // only that message.
                try {
                    buildCellForMessage(message, built);
                } catch (IllegalArgumentException e) {
                    // A message with a part the list can't show is skipped.
                }
            }
        }
        cells.clear();
        cells.addAll(built);
        adapter.notifyDataSetChanged();
    }

    /**
     * Adds a cell per part; a part of a type the list can't show makes the message fail with an
     * IllegalArgumentException before any of its cells is added.
     */
    protected void buildCellForMessage(Message message, ArrayList<Cell> cells) {
        // Cells are gathered locally first, so a message with parts text/plain and video/mp4 adds
        // none: the throw on the second part comes before addAll.
        ArrayList<Cell> messageCells = new ArrayList<>();
        for (MessagePart part : message.getMessageParts()) {
            String mimeType = part.getMimeType();
            // Accepted types are text/plain, location/coordinate and anything starting with
            // image/, such as image/png.
            if (!"text/plain".equals(mimeType) && !"location/coordinate".equals(mimeType) && !mimeType.startsWith("image/")) {
                throw new IllegalArgumentException("Can't show " + mimeType);
            }
            messageCells.add(new Cell(message, part));
        }
        cells.addAll(messageCells);
    }

    private String describe(Cell cell) {
        String senderId = cell.message.getSender().getUserId();
        Atlas.Participant participant = participantProvider == null ? null : participantProvider.getParticipant(senderId);
        // The first name is used only when the provider knows the sender and the name is not null;
        // otherwise the raw user id shows.
        String sender = participant != null && participant.getFirstName() != null ? participant.getFirstName() : senderId;
        String mimeType = cell.messagePart.getMimeType();
        // Text data is decoded with the platform's default charset; every other accepted part
        // shows a string resource, the location label for location/coordinate and the image label
        // for the rest.
        String body = "text/plain".equals(mimeType) ? new String(cell.messagePart.getData())
                : getContext().getString("location/coordinate".equals(mimeType) ? R.string.atlas_location : R.string.atlas_image);
        return sender + ": " + body;
    }

    /**
     * Rebuilds the list when a message or the shown conversation changed.
     */
    public void onEventMainThread(LayerChangeEvent event) {
        for (LayerChange change : event.getChanges()) {
            // Any message change rebuilds, even one in another conversation; any other change
            // rebuilds only when its object is the shown conversation. The return keeps it to one
            // rebuild per event.
            if (change.getObjectType() == com.calroto.sdk.messaging.LayerObject.Type.MESSAGE || change.getObject().equals(conversation)) {
                updateValues();
                return;
            }
        }
    }
}
