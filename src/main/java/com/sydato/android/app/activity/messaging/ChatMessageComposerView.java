/*
 * Compose bar whose parts are wired in onFinishInflate. A text watcher turns changes in the
 * field's emptiness into typing STARTED or FINISHED events. The send button trims the text, builds
 * a one-part text/plain message through the shared client from LayerClientManager and hands it to
 * the listener. It then empties the field, which in turn fires FINISHED through the same watcher.
 */
package com.sydato.android.app.activity.messaging;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.sydato.android.R;
import com.sydato.android.app.activity.messaging.client.LayerClientManager;
import com.calroto.sdk.LayerClient;
import com.calroto.sdk.listeners.LayerTypingIndicatorListener;
import com.calroto.sdk.messaging.Message;

/**
 * The text field and send button of the chat. The send button hands the listener a text message
 * and clears the field; the listener hears when the user starts typing and when the field is
 * empty again.
 */
public class ChatMessageComposerView extends LinearLayout {

    /**
     * This view only creates the message; nothing here sends it, so the implementer must.
     */
    public interface Listener {
        void onMessageSend(Message message);

        void onTyping(LayerTypingIndicatorListener.TypingIndicator typingIndicator);
    }

    private Listener listener;
    private EditText messageField;
    /**
     * Whether the field was last reported as non-empty; it starts false, so the first character
     * typed reports STARTED.
     */
    private boolean typing;

    public ChatMessageComposerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public EditText getMessageFieldView() {
        return messageField;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Until inflation finishes this is null, and getMessageFieldView returns null too.
        messageField = (EditText) findViewById(R.id.messageField);
        messageField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Told only when the field turns from empty to filled or back
                if (listener != null && typing != s.length() > 0) {
                    typing = s.length() > 0;
                    listener.onTyping(typing ? LayerTypingIndicatorListener.TypingIndicator.STARTED
                            : LayerTypingIndicatorListener.TypingIndicator.FINISHED);
                }
            }
        });
        findViewById(R.id.sendButton).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
    }

    private void send() {
        // Trimming means whitespace-only input is dropped, and "  hi " is sent as "hi".
        String text = messageField.getText().toString().trim();
        // With no listener set, the text stays in the field instead of being cleared.
        if (TextUtils.isEmpty(text) || listener == null) {
            return;
        }
        LayerClient layerClient = LayerClientManager.getInstance(getContext()).getLayerClient();
        // getBytes uses the platform default charset, which is UTF-8 on Android.
        listener.onMessageSend(layerClient.newMessage(layerClient.newMessagePart("text/plain", text.getBytes())));
        // Clearing fires afterTextChanged with empty text, so a pending STARTED is followed by
        // FINISHED.
        messageField.setText("");
    }
}
