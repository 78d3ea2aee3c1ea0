/*
 * Lets the current user write a feed post and send it to the server. A TextWatcher updates the
 * footer that shows how many of 255 characters remain. Once the post menu item's view exists, the
 * watcher also sets that item's opacity and enabled state; a background thread polls for the view
 * because it appears only after the menu is inflated. createPost sends the text with the session
 * token through RestClient. On success the callback broadcasts the created post as a sticky
 * FeedEvent and closes the screen; on failure it re-enables the button. An authorization failure
 * opens SSO login, and a successful login result retries the post.
 */
package com.sydato.android.feed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydato.android.CurrentUser;
import com.sydato.android.R;
import com.sydato.android.activity.ActivityDelegate;
import com.sydato.android.activity.ObservableActivity;
import com.sydato.android.app.activity.SSOLoginActivity;
import com.sydato.android.feed.model.card.Post;
import com.sydato.android.messaging.event.FeedEvent;
import com.sydato.android.persistence.CurrentUserState;
import com.sydato.android.persistence.SessionState;
import com.sydato.android.rest.RestClient;
import com.sydato.android.rest.api.FeedApi;
import com.sydato.android.rest.payload.PostPayload;
import com.sydato.android.util.AccountUtil;
import com.sydato.android.util.ActionBarUtil;
import com.sydato.android.util.FeedUtil;
import com.sydato.android.util.GlobalsUtil;
import com.sydato.android.util.ToastUtil;

import de.greenrobot.event.EventBus;

import retrofit2.Response;

public class CreatePostActivity extends ObservableActivity {
    private ObservableActivity mObservableActivity;
    private Activity mActivity;

    public static final int LOGIN_REQUEST_CODE = 10;

    /**
     * Found by PostButtonOpacityThread and null until the menu is inflated; while it is null the
     * text watcher skips opacity updates.
     */
    private View mPostMenuItemTextButton;
    /**
     * Set in onPrepareOptionsMenu. Its enabled state gates the menu_post action in
     * onOptionsItemSelected and is turned off while a post request is pending.
     */
    private MenuItem mPostButtonMenuItem;
    private PostButtonOpacityThread mPostButtonOpacityThread;
    private TextView mCharacterCount;
    private EditText mPostText;
    private TextWatcher mTextWatcher;
    private RestClient mClient;

    /**
     * Alpha applied to the post button when FeedUtil rejects the text, so the button looks dimmed.
     */
    private static float POST_TEXT_EMPTY_ALPHA = 0.4f;

    /**
     * Handle RestClient callbacks for creating post requests.
     */
    private RestClient.RestCallback mCreatePostCallback = new RestClient.RestCallback() {

        @Override
        public void onSuccess(Response<Object> response) {
            // A successful response without a body is treated as an unknown error, and the screen
            // stays open.
            if (response.body() == null) {
                // handle unknown error
                ToastUtil.showToastBottom(CreatePostActivity.this.getApplicationContext(), R.string.ERROR);

            } else {
                // notify the feed of the newly created post
                Post post = (Post) response.body();
                // The returned Post is marked as a comment card before it is posted as a sticky
                // event, so subscribers that register later still receive it.
                post.setCardType("comment");
                EventBus.getDefault().postSticky(new FeedEvent(post, FeedEvent.EventType.CREATED));

                // track the newly created post
                FeedUtil.trackCreatedPost(post.getId());

                // close this activity
                CreatePostActivity.this.finish();
            }
            // Reached in both branches, so the button is enabled again even when no post was
            // created.
            setPostButtonMenuItemEnabled(true);
        }

        @Override
        public void onFailure(Response<Object> response) {
            // 400 is handled as a blocked user. Because && binds tighter than ||, the next branch
            // opens SSO login for any 403, but for 401 only on SSO clients.
            if (response.code() == 400) {
                // show blocked user message
                FeedUtil.displayBlockedUserMessage(mActivity);
                setPostButtonMenuItemEnabled(true);
            } else if(response.code() == 403 || response.code() == 401 && AccountUtil.isSSOClient(getApplicationContext())) {
                SSOLoginActivity.startForResult(mActivity, LOGIN_REQUEST_CODE);
            }
            setPostButtonMenuItemEnabled(true);
            // Every HTTP failure, including the cases above, is also passed to the client's
            // generic failure handler with the response message.
            mClient.onApiCallFailure(getApplicationContext(), response.message());
        }

        @Override
        public void onFailure(Throwable t) {
            // A failure with no HTTP response is reported by the exception's localized message.
            mClient.onApiCallFailure(getApplicationContext(), t.getLocalizedMessage());
            setPostButtonMenuItemEnabled(true);
        }
    };

    /**
     * Handle ActivityDelegate callbacks and retry
     * creating the post after a successful login.
     */
    private final ActivityDelegate activityObserver = new ActivityDelegate.Observer() {

        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent intent) {
            // Only an OK result for the login request retries createPost, which reads the session
            // token afresh.
            if (resultCode == RESULT_OK && requestCode == LOGIN_REQUEST_CODE) {
                createPost();
            }

            return super.onActivityResult(requestCode, resultCode, intent);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feed_post_create);

        mActivity = this;

        mCharacterCount = (TextView) findViewById(R.id.footer_text);
        // The initial footer text matches the 255 limit used in onTextChanged.
        mCharacterCount.setText("255 characters remaining");

        mPostText = (EditText) findViewById(R.id.post_text);

        mObservableActivity = this;
        // Registering the observer lets a login result from SSOLoginActivity reach this screen.
        mObservableActivity.activityObservable.register(activityObserver);

        mTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                final int MAX_POST_LENGTH = 255;
                // Counts the characters of the current text; for example, 10 typed characters give
                // 245 remaining.
                int remaining = MAX_POST_LENGTH - s.length();
                mCharacterCount.setText(String.format("%s characters remaining", remaining));
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mPostMenuItemTextButton != null) {
                    setPostButtonOpacity(s);
                }
            }
        };

        mPostText.addTextChangedListener(mTextWatcher);

        // The avatar is set only when a current user is stored; otherwise the view is left
        // untouched.
        CurrentUser user = CurrentUserState.getInstance(getApplicationContext()).getData();
        if (user != null) {
            ImageView postAvatar = (ImageView) findViewById(R.id.postAvatar);
            String avatar = user.getAvatarUrl();
            AccountUtil.setAvatarThumbnail(getApplicationContext(), postAvatar, avatar, user.getFirstName(), false);
        }

        mClient = new RestClient(mCreatePostCallback);

        // start thread looking for menu button until we find it, then, set its appropriate opacity
        mPostButtonOpacityThread = new PostButtonOpacityThread();
        mPostButtonOpacityThread.start();

        ActionBarUtil.setBackButtonIcon(this, R.drawable.ic_actionbar_back, R.color.navbar_icon_primary);
    }

    @Override
    protected void onResume() {
        mObservableActivity.activityObservable.register(activityObserver);
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        if (mPostText != null && mTextWatcher != null) {
            mPostText.removeTextChangedListener(mTextWatcher);
        }

        // stop looking for post menu item button, if this activity is destroyed
        mPostButtonOpacityThread.interrupt();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.feed_post_menu, menu);

        return true;
    }

    @Override
    protected void onPause() {
        mObservableActivity.activityObservable.register(activityObserver);
        super.onPause();

    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Captured each time the menu is prepared, so later enable and disable calls act on the
        // current item.
        mPostButtonMenuItem = menu.findItem(R.id.menu_post);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isHandled = true;

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;

            case R.id.menu_post:
                // A disabled item, for example while a request is pending or the text is invalid,
                // does nothing.
                if (mPostButtonMenuItem != null && mPostButtonMenuItem.isEnabled()) {
                    createPost();
                }
                break;

            default:
                isHandled = super.onOptionsItemSelected(item);
                break;
        }

        return isHandled;
    }

    private void createPost() {
        // Empty text sends nothing and leaves the button as it is.
        if (!TextUtils.isEmpty(mPostText.getText().toString())) {
            setPostButtonMenuItemEnabled(false);
            String token = SessionState.getInstance(getApplicationContext()).getData();
            CurrentUser mCurrentUser = CurrentUserState.getInstance(getApplicationContext()).getData();

            // The third argument is the session token behind a fixed "GBST " prefix. A missing
            // guide sends an empty product identifier, and a missing user sends -1 as the user id.
            mClient.requestAsync(FeedApi.class, "createPost", "GBST " + token,
                    new PostPayload(GlobalsUtil.GUIDE != null ? GlobalsUtil.GUIDE.getProductIdentifier() : "",
                            (int) GlobalsUtil.GUIDE_ID,
                            mPostText.getText().toString(),
                            mCurrentUser != null ? Integer.parseInt(mCurrentUser.getId()) : -1));
        }
    }

    private void setPostButtonOpacity(Editable s) {
        // Valid text gives full opacity and enables the item; anything else dims it to 0.4 and
        // disables it.
        mPostMenuItemTextButton.setAlpha(FeedUtil.isValidInputText(s) ? 1.0f : POST_TEXT_EMPTY_ALPHA);
        setPostButtonMenuItemEnabled(FeedUtil.isValidInputText(s));
    }

    private void setPostButtonMenuItemEnabled(boolean enabled) {
        if (mPostButtonMenuItem != null) {
            mPostButtonMenuItem.setEnabled(enabled);
        }
    }

    private class PostButtonOpacityThread extends Thread {
        public PostButtonOpacityThread() {
        }

        @Override
        public void run() {
            try {
                // Polls every 10 ms from a background thread until the menu view exists, and stops
                // early if mPostText is null.
                while((mPostMenuItemTextButton = findViewById(R.id.menu_post)) == null) {
                    if (mPostText == null) {
                        break;
                    }
                    Thread.sleep(10);
                }

                // Opacity is applied on the UI thread because it changes views.
                CreatePostActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        // set appropriate button opacity from first time view inflated
                        if (mPostText != null) {
                            setPostButtonOpacity(mPostText.getText());
                        }
                    }
                });
            } catch (InterruptedException e) {
                // An interruption from onDestroy ends the polling; the stack trace is only
                // printed.
                e.printStackTrace();
            }
        }
    }
}
