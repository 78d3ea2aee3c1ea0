/*
 * Shows one feed post, user or admin, as its feed card above a list of its comments, and lets the
 * user add comments. onCreate reads the posting from the intent extras, builds the card holder, a
 * comment adapter over the posting's own comment list and the composer, then registers for
 * EventBus events; onDestroy unregisters only when onCreate got that far. sendComment checks the
 * text and the login, disables the send button and starts a createComment request whose result
 * arrives in mCommentCallback. Successful sends and deletions seen on the bus both end in
 * onPostingChanged, and either login flow returns through onActivityResult to retry the send.
 */
package com.sydato.android.feed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.sydato.android.CurrentUser;
import com.sydato.android.R;
import com.sydato.android.activity.ObservableActivity;
import com.sydato.android.app.activity.SSOLoginActivity;
import com.sydato.android.app.activity.registration.LoginActivity;
import com.sydato.android.feed.model.card.AdminPost;
import com.sydato.android.feed.model.card.Comment;
import com.sydato.android.feed.model.card.Post;
import com.sydato.android.feed.model.card.Posting;
import com.sydato.android.feed.ui.CommentsAdapter;
import com.sydato.android.feed.ui.ViewHolderAdminPost;
import com.sydato.android.feed.ui.ViewHolderPost;
import com.sydato.android.messaging.event.FeedEvent;
import com.sydato.android.persistence.CurrentUserState;
import com.sydato.android.persistence.SessionState;
import com.sydato.android.rest.RestClient;
import com.sydato.android.rest.api.FeedApi;
import com.sydato.android.rest.payload.AdminCommentPayload;
import com.sydato.android.rest.payload.CommentPayload;
import com.sydato.android.util.AccountUtil;
import com.sydato.android.util.FeedUtil;
import com.sydato.android.util.GlobalsUtil;
import com.sydato.android.util.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import retrofit2.Response;

/**
 * One post of the feed (a user's post, "userPost", or an admin post, "adminPost") with its
 * comments and a box to write a comment; "isPostingComment" opens it with the box focused. Changes
 * go back to the feed as UPDATED_POST events and into the feed cache.
 */
public class PostDetailActivity extends ObservableActivity {

    /**
     * Shared by the SSO login started on a 401 or 403 and the login started from the log-in
     * dialog, so onActivityResult resends the comment after either one succeeds.
     */
    private static final int LOGIN_REQUEST_CODE = 13;

    private Posting mPosting;
    private RecyclerView.ViewHolder mPostHolder;
    private RecyclerView mCommentsView;
    private CommentsAdapter mAdapter;
    private EditText mCommentText;
    private View mSendButton;
    private RestClient mClient;

    /**
     * Receives every createComment response; each path re-enables the send button that sendComment
     * disabled before the request.
     */
    private final RestClient.RestCallback mCommentCallback = new RestClient.RestCallback() {
        @Override
        public void onSuccess(Response<Object> response) {
            mSendButton.setEnabled(true);
            // A success with no body counts as an error; the typed text stays in the box so the
            // user can send again.
            if (response.body() == null) {
                ToastUtil.showToastBottom(getApplicationContext(), R.string.ERROR);
                return;
            }
            mAdapter.addItem((Comment) response.body());
            // Scrolls to the last index, which is the new comment when the adapter appends it;
            // e.g. with 4 comments before, the count is 5 and position 4 is shown.
            mCommentsView.scrollToPosition(mAdapter.getItemCount() - 1);
            // Clearing the box runs the TextWatcher, which sets the send button from
            // FeedUtil.isValidInputText of the now empty text.
            mCommentText.setText("");
            onPostingChanged();
        }

        @Override
        public void onFailure(Response<Object> response) {
            mSendButton.setEnabled(true);
            // A 400 shows the blocked-user message; a 401 or 403 sends an SSO client to its login,
            // and a successful login resends through onActivityResult. onApiCallFailure runs in
            // all these cases and for every other code too.
            if (response.code() == 400) {
                FeedUtil.displayBlockedUserMessage(PostDetailActivity.this);
            } else if ((response.code() == 401 || response.code() == 403) && AccountUtil.isSSOClient(getApplicationContext())) {
                SSOLoginActivity.startForResult(PostDetailActivity.this, LOGIN_REQUEST_CODE);
            }
            mClient.onApiCallFailure(getApplicationContext(), response.message());
        }

        @Override
        public void onFailure(Throwable t) {
            // A thrown error has no response code, so it only reports its message.
            mSendButton.setEnabled(true);
            mClient.onApiCallFailure(getApplicationContext(), t.getLocalizedMessage());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        // If both extras are present the user post wins; with neither, or with no extras at all,
        // the screen closes at once, before any layout or EventBus registration.
        Post post = extras != null ? (Post) extras.getParcelable("userPost") : null;
        AdminPost adminPost = extras != null ? (AdminPost) extras.getParcelable("adminPost") : null;
        mPosting = post != null ? post : adminPost;
        if (mPosting == null) {
            finish();
            return;
        }
        // Gives the adapter and the deletion loop in onEventMainThread a list to work on when the
        // post arrived without comments.
        if (mPosting.getComments() == null) {
            mPosting.setComments(new ArrayList<Comment>());
        }
        setContentView(R.layout.activity_post_detail);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        ViewGroup header = (ViewGroup) findViewById(R.id.postDetailHeader);
        // The holder type follows which extra was found, matching the type that bindPost casts
        // mPosting to.
        mPostHolder = post != null ? ViewHolderPost.create(header) : ViewHolderAdminPost.create(header);
        header.addView(mPostHolder.itemView);
        bindPost();

        mCommentsView = (RecyclerView) findViewById(R.id.postDetailComments);
        mCommentsView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new CommentsAdapter(mPosting.getComments());
        mCommentsView.setAdapter(mAdapter);

        mCommentText = (EditText) findViewById(R.id.postDetailCommentText);
        mSendButton = findViewById(R.id.postDetailSend);
        // With user posting disabled the composer is hidden, and focusComposer returns early, so
        // neither the comment-count tap nor the isPostingComment extra can open the keyboard.
        findViewById(R.id.postDetailComposer).setVisibility(FeedUtil.isUserPostingDisabled() ? View.GONE : View.VISIBLE);
        // Starts disabled because the box starts empty; after this only the TextWatcher and the
        // request callbacks change it.
        mSendButton.setEnabled(false);
        mCommentText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                mSendButton.setEnabled(FeedUtil.isValidInputText(s));
            }
        });
        mSendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendComment();
            }
        });
        // extras cannot be null here, since mPosting could only have come from it.
        if (extras.getBoolean("isPostingComment")) {
            focusComposer();
        }

        mClient = new RestClient(mCommentCallback);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        // Mirrors onCreate, which registers only after finding a posting; an early finish leaves
        // nothing to unregister.
        if (mPosting != null) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful login retries; the comment text is still in the box, so sendComment
        // reads the same text again.
        if (requestCode == LOGIN_REQUEST_CODE && resultCode == RESULT_OK) {
            sendComment();
        }
    }

    /**
     * A deleted comment leaves the list; when the post itself is deleted the screen closes.
     */
    public void onEventMainThread(FeedEvent event) {
        // Only deletions of Post items matter; other event types, and deletions of anything else,
        // are ignored.
        if (event.getEventType() != FeedEvent.EventType.DELETED || !(event.getFeedItem() instanceof Post)) {
            return;
        }
        Post deleted = (Post) event.getFeedItem();
        if (deleted instanceof Comment) {
            // Loops over a copy so removeItem may change the posting's comment list without
            // breaking the iteration; every comment with the matching id is removed, and
            // onPostingChanged runs once per removal.
            for (Comment comment : new ArrayList<>(mPosting.getComments())) {
                if (comment != null && comment.getId() == deleted.getId()) {
                    mAdapter.removeItem(comment);
                    onPostingChanged();
                }
            }
        } else if (mPosting instanceof Post && deleted.getId() == mPosting.getId()) {
            finish();
        }
    }

    /**
     * The post is shown as its feed card; here a tap on its comment count opens the comment box
     * and a long press copies its text.
     */
    private void bindPost() {
        if (mPosting instanceof Post) {
            ViewHolderPost.configure(mPostHolder, (Post) mPosting);
        } else {
            ViewHolderAdminPost.configure(mPostHolder, (AdminPost) mPosting);
        }
        // Drops any click listener left by configure and makes the card unclickable, so a plain
        // tap on it does nothing on this screen.
        mPostHolder.itemView.setOnClickListener(null);
        mPostHolder.itemView.setClickable(false);
        mPostHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                FeedUtil.copy(PostDetailActivity.this, mPosting);
                return true;
            }
        });
        // The two card layouts give their comment-count view different ids, so the id follows the
        // posting type.
        View commentContainer = mPostHolder.itemView.findViewById(
                mPosting instanceof Post ? R.id.postCommentContainer : R.id.adminPostCommentContainer);
        commentContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                focusComposer();
            }
        });
    }

    private void focusComposer() {
        if (FeedUtil.isUserPostingDisabled()) {
            return;
        }
        mCommentText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // When getSystemService gives null the box still gets focus, but no keyboard is requested.
        if (imm != null) {
            imm.showSoftInput(mCommentText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    private void sendComment() {
        String text = mCommentText.getText().toString();
        // Rechecks the text because onActivityResult calls this without a button tap.
        if (!FeedUtil.isValidInputText(text)) {
            return;
        }
        // SSO clients skip this check; their login is handled by a 401 or 403 in mCommentCallback.
        // Other users who are not logged in get a dialog whose log-in button starts LoginActivity
        // with the shared request code.
        if (!AccountUtil.isSSOClient(this) && !SessionState.getInstance(this).isUserLoggedIn()) {
            new AlertDialog.Builder(this)
                    .setMessage(R.string.LOGIN_TO_COMMENT)
                    .setPositiveButton(R.string.LOG_IN, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            LoginActivity.startForResult(PostDetailActivity.this, LOGIN_REQUEST_CODE);
                        }
                    })
                    .setNegativeButton(R.string.CANCEL, null)
                    .show();
            return;
        }

        // Stays disabled until mCommentCallback answers, so a second tap cannot send the same
        // comment twice.
        mSendButton.setEnabled(false);
        CurrentUser user = CurrentUserState.getInstance(this).getData();
        // Without a current user the payload carries -1 as the user id; without GlobalsUtil.GUIDE
        // the product identifier falls back to an empty string.
        int userId = user != null ? Integer.parseInt(user.getId()) : -1;
        String guide = GlobalsUtil.GUIDE != null ? GlobalsUtil.GUIDE.getProductIdentifier() : "";
        // User posts and admin posts go out as different payload types built from the same four
        // values.
        Object payload = mPosting instanceof Post
                ? new CommentPayload(guide, mPosting.getId(), text, userId)
                : new AdminCommentPayload(guide, mPosting.getId(), text, userId);
        // The third argument is "GBST " followed by the session data; the response comes back in
        // mCommentCallback.
        mClient.requestAsync(FeedApi.class, "createComment", "GBST " + SessionState.getInstance(this).getData(), payload);
    }

    /**
     * Shows the new comment count and hands the changed post to the feed and its cache.
     */
    private void onPostingChanged() {
        bindPost();
        FeedUtil.updateFeedCache(this, mPosting);
        // Posted sticky, so a subscriber that registers after this call still receives the latest
        // update.
        EventBus.getDefault().postSticky(new FeedEvent(mPosting, FeedEvent.EventType.UPDATED_POST));
    }
}
