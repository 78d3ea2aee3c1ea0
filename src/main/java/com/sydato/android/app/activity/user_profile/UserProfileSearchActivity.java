/*
 * Provides an abstract search screen: onCreate inflates the layout, makes the back button finish
 * the activity, makes the clear button empty the field, and runs search on every text change.
 * Subclasses implement search and must call super.onCreate before using the fields, which are set
 * only there. The conversation list gets a vertical layout manager here, while subclasses supply
 * the adapter.
 */
package com.sydato.android.app.activity.user_profile;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.sydato.android.R;
import com.sydato.android.activity.ObservableActivity;
import com.sydato.android.app.activity.messaging.ConversationListScreenView;

public abstract class UserProfileSearchActivity extends ObservableActivity {
    protected ImageView mBackButton;
    protected ImageView mClearButton;
    protected EditText mSearchEditText;

    /**
     * Shared with subclasses, which attach their own adapter to its conversations view.
     */
    protected ConversationListScreenView mConversationListScreenView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_profile_search);
        mBackButton = (ImageView) findViewById(R.id.backButton);
        mBackButton.setOnClickListener(backButtonListener);

        mClearButton = (ImageView) findViewById(R.id.clearButton);
        mClearButton.setOnClickListener(clearButtonListener);

        mSearchEditText = (EditText) findViewById(R.id.searchEditText);
        mSearchEditText.addTextChangedListener(textWatcher);

        mConversationListScreenView = (ConversationListScreenView) findViewById(R.id.conversationListScreenViewUserProfileSearch);
        // A RecyclerView lays out nothing without a layout manager. Fixed size is off because the
        // list can change size as results change.
        mConversationListScreenView.getConversationsView().setLayoutManager(new LinearLayoutManager(this));
        mConversationListScreenView.getConversationsView().setHasFixedSize(false);
    }

    private View.OnClickListener backButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    private View.OnClickListener clearButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Emptying the text fires the watcher, so search runs with "" and the clear button
            // hides.
            mSearchEditText.setText("");
        }
    };

    protected abstract void search(String query);

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Runs on every change, including the empty string after clearing.
            search(s.toString());
            // The clear button shows only while there is text to clear.
            mClearButton.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
}
