/*
 * Shows a plain list dialog of actions for one conversation and forwards the tapped row index to
 * ConversationActions.performAction. The conversation is handed in through create and kept in a
 * field, not in the arguments bundle; setRetainInstance keeps the same instance across
 * configuration changes so the field survives. onCreate builds ConversationActions before
 * onCreateDialog builds the adapter from its action labels.
 */
package com.sydato.android.app.activity.messaging;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import com.sydato.android.app.activity.messaging.client.ConversationActions;
import com.sydato.android.app.activity.messaging.client.LayerClientManager;
import com.calroto.sdk.LayerClient;
import com.calroto.sdk.messaging.Conversation;

public class ConversationActionsDialogFragment extends DialogFragment {

    private LayerClient layerClient;
    private ConversationActions conversationActions;
    private Conversation conversation;

    private DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The index of the tapped row is passed straight through, so it must match the order
            // returned by getActions.
            conversationActions.performAction(which);
        }
    };

    public static ConversationActionsDialogFragment create(Conversation conversation) {
        ConversationActionsDialogFragment fragment = new ConversationActionsDialogFragment();
        fragment.setConversation(conversation);
        fragment.setArguments(new Bundle());
        return fragment;
    }

    private void setConversation(Conversation conversation) {
        this.conversation = conversation;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the conversation field, which is not saved in the arguments, across configuration
        // changes.
        setRetainInstance(true);
        layerClient = LayerClientManager.getInstance(getActivity()).getLayerClient();
        conversationActions = new ConversationActions(getActivity(), conversation, layerClient);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Returns no dialog while detached from an activity.
        return getActivity() == null ? null : new AlertDialog.Builder(getActivity())
                .setAdapter(createAdapter(), clickListener)
                .create();
    }

    private ArrayAdapter<String> createAdapter() {
        return new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, android.R.id.text1, conversationActions.getActions());
    }

}
