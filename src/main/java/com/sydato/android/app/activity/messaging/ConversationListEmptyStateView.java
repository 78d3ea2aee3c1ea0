/*
 * Empty state of the conversation list: a banner plus a list of suggested attendees, where tapping
 * one starts a message request to that person. onFinishInflate binds the child views and
 * initialize must follow before the adapter and send action exist; the methods that use them check
 * for null. While attached, the view observes the current user state and refreshes suggestions
 * only while visible. Detaching cleans up the send action and drops the observer.
 */
package com.sydato.android.app.activity.messaging;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.sydato.android.CurrentUser;
import com.sydato.android.R;
import com.sydato.android.activity.ObservableActivity;
import com.sydato.android.app.activity.attendees.AttendeesMessagingAdapter;
import com.sydato.android.app.activity.attendees.LoadingFinishedListener;
import com.sydato.android.model.PublicUser;
import com.sydato.android.model.SmartObserver;
import com.sydato.android.persistence.CurrentUserState;
import com.sydato.android.util.GlobalsUtil;

import java.util.List;

public class ConversationListEmptyStateView extends LinearLayout {

    private final ObservableActivity mActivity;
    private AttendeesMessagingAdapter mAdapter;
    private View mEmptyMessagingBanner;
    private AttendeesMessagingListContainerView mSuggestedAttendeesView;
    private SendMessageRequest mSendMessageAction;

    public ConversationListEmptyStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mActivity = (ObservableActivity) context;
    }

    private LoadingFinishedListener mLoadingFinishedListener = new LoadingFinishedListener() {
        @Override
        public void onFinished(List data) {
            // The banner shows only when suggestions loaded; zero attendees hides it.
            boolean empty = data.isEmpty();
            mEmptyMessagingBanner.setVisibility(empty ? GONE : VISIBLE);
        }
    };

    /**
     * Needs onFinishInflate to have run, since it attaches the adapter to the suggestions view.
     */
    public void initialize() {

        mAdapter = new AttendeesMessagingAdapter(getContext(), attendeeClickListener);
        mSuggestedAttendeesView.setAdapter(mAdapter, mLoadingFinishedListener);
        // Requests are tied to the global guide ID.
        mSendMessageAction = new SendMessageRequest(mActivity, GlobalsUtil.GUIDE_ID);
    }

    private SmartObserver<CurrentUser> mCurrentUserSmartObserver = new SmartObserver<CurrentUser>() {
        @Override
        public void update(CurrentUser data) {
            // Updates while hidden are skipped; showEmptyStateView refreshes on becoming visible,
            // so those changes are picked up then.
            if (getVisibility() == VISIBLE && mAdapter != null) {
                mAdapter.refresh();
            }
        }
    };

    public void showEmptyStateView() {
        setVisibility(VISIBLE);
        if (mAdapter != null) {
            mAdapter.refresh();
        }
    }

    public void hideEmptyStateView() {
        setVisibility(GONE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        CurrentUserState.getInstance(getContext()).addObserver(mCurrentUserSmartObserver);
    }

    @Override
    protected void onDetachedFromWindow() {
        // The send action exists only after initialize, hence the null check.
        if (mSendMessageAction != null) {
            mSendMessageAction.cleanUp();
        }
        CurrentUserState.getInstance(getContext()).deleteObserver(mCurrentUserSmartObserver);
        super.onDetachedFromWindow();
    }

    private View.OnClickListener attendeeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Maps the tapped child back to its adapter position to fetch the matching user.
            int position = mSuggestedAttendeesView.getChildAdapterPosition(v);
            PublicUser user = mAdapter.getItem(position);
            if (mSendMessageAction != null) {
                mSendMessageAction.setUser(user);
                mSendMessageAction.executeAction();
            }
        }
    };

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mEmptyMessagingBanner = findViewById(R.id.emptyMessagingBanner);
        mSuggestedAttendeesView = (AttendeesMessagingListContainerView) findViewById(R.id.suggestedAttendeesView);
    }
}
