/*
 * Binds the check-in card, whose button checks the user in to the current guide. When the app is
 * an SSO client or the user is logged in, performCheckInAction pulses the icon and runs
 * CheckInAction. On success it shows the success message and ends the animation, and that end
 * posts a sticky CHECKED_IN FeedEvent; on errors it restores the card. Otherwise, and on an SSO
 * authorization error, a login activity is started. A one-shot observer on the ObservableActivity
 * then reruns the check-in after a successful login. The static fields hold the most recently
 * configured context, card and main-thread handler, shared by every holder of this type.
 */
package com.sydato.android.feed.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.android.activity.ActivityDelegate;
import com.sydato.android.activity.ObservableActivity;
import com.sydato.android.app.activity.SSOLoginActivity;
import com.sydato.android.app.activity.attendees.popup.ActionResponseCallback;
import com.sydato.android.app.activity.attendees.popup.action.CheckInAction;
import com.sydato.android.app.activity.registration.LoginActivity;
import com.sydato.android.component.ComponentButton;
import com.sydato.android.feed.model.card.CheckIn;
import com.sydato.android.messaging.event.FeedEvent;
import com.sydato.android.model.ErrorResponse;
import com.sydato.android.persistence.SessionState;
import com.sydato.android.util.AccountUtil;
import com.sydato.android.util.AnalyticsTrackerUtil;
import com.sydato.android.util.FeedUtil;
import com.sydato.android.util.GlobalsUtil;

import de.greenrobot.event.EventBus;

public class ViewHolderCheckIn extends RecyclerView.ViewHolder {
    private static Context mContext;
    private static CheckIn mCheckIn;
    /**
     * Replaced on each configure. The CheckInAction callbacks post their view changes through it,
     * so those changes run on the main looper.
     */
    private static Handler mHandler;
    /**
     * Both login activities are started with this code, and the observer reruns the check-in only
     * for results that carry it.
     */
    protected static final int LOGIN_REQUEST_CODE = 10;


    public ViewHolderCheckIn(View v) {
        super(v);
    }


    public static ViewHolderCheckIn create(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(R.layout.check_in_card, parent, false);

        return new ViewHolderCheckIn(v);
    }


    /**
     * The button listener captures this bind's card and views; the context is taken from the
     * clicked view at click time.
     */
    public static void configure(RecyclerView.ViewHolder viewHolder, final CheckIn checkIn) {
        final ImageView checkInIcon = (ImageView) viewHolder.itemView.findViewById(R.id.checkInIcon);
        final TextView checkInConnectText = (TextView) viewHolder.itemView.findViewById(R.id.checkInConnectText);
        final TextView checkInText = (TextView) viewHolder.itemView.findViewById(R.id.checkInText);

        mContext = viewHolder.itemView.getContext();
        mCheckIn = checkIn;
        mHandler = new Handler(Looper.getMainLooper());

        ComponentButton checkInButton = (ComponentButton) viewHolder.itemView.findViewById(R.id.checkInCardButton);
        checkInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Uses the clicked view's context, so the card, its views and its activity are all
                // this holder's.
                performCheckInAction(v.getContext(), checkIn, checkInText, checkInConnectText, checkInIcon, v);
            }
        });
    }

    /**
     * Requires the context to be an Activity that is also an ObservableActivity, because the login
     * paths cast it to both. If it is not, those paths throw ClassCastException.
     */
    private static void performCheckInAction(final Context context,
                                             final CheckIn checkIn,
                                             final TextView checkInText,
                                             final TextView checkInConnectText,
                                             final ImageView checkInIcon,
                                             final View view) {
        SessionState sessionState = SessionState.getInstance(context);

        // SSO clients go straight to the check-in even when SessionState reports no logged-in
        // user.
        if (AccountUtil.isSSOClient(context) || sessionState.isUserLoggedIn()) {
            checkInText.setVisibility(View.GONE);
            checkInConnectText.setText(context.getString(R.string.CHECK_IN_IN_PROCESS));

            final ObjectAnimator scaleAnimation = ObjectAnimator.ofPropertyValuesHolder(checkInIcon,
                    PropertyValuesHolder.ofFloat(View.SCALE_X, 1.6f),
                    PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.6f));
            // The icon pulses between 1x and 1.6x until end() is called on success; on error it
            // is stopped and the card restored.
            scaleAnimation.setRepeatCount(ValueAnimator.INFINITE);
            scaleAnimation.setRepeatMode(ValueAnimator.REVERSE);
            scaleAnimation.start();

            // onAnimationEnd is reached on success through scaleAnimation.end(). It waits a
            // further 500 ms before posting CHECKED_IN, so the event follows roughly 1.1 s after
            // onSuccess (600 ms plus 500 ms).
            scaleAnimation.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // post the checked-in event half a second later
                    Handler handler = new Handler();
                    // This Handler binds to the looper of the thread running the animation
                    // callback, which is the main thread here because end() runs inside an
                    // mHandler runnable.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            EventBus.getDefault().postSticky(new FeedEvent(checkIn, FeedEvent.EventType.CHECKED_IN));
                        }
                    }, 500);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });

            final Runnable resetCard = new Runnable() {
                @Override
                public void run() {
                    // Listeners are removed before cancel(). cancel() also calls onAnimationEnd,
                    // which would otherwise post CHECKED_IN for a check-in that failed.
                    scaleAnimation.removeAllListeners();
                    scaleAnimation.cancel();
                    checkInIcon.setScaleX(1f);
                    checkInIcon.setScaleY(1f);
                    checkInText.setVisibility(View.VISIBLE);
                    checkInConnectText.setText(context.getString(R.string.CHECK_IN_CARD_SUBTITLE_TEXT));
                }
            };

            // The action targets the guide in GlobalsUtil.GUIDE_ID.
            CheckInAction checkInAction = new CheckInAction(context, GlobalsUtil.GUIDE_ID);
            checkInAction.run(new ActionResponseCallback() {
                @Override
                public void onSuccess() {
                    // The success styling and end() are delayed by 600 ms, while the CHECK_IN
                    // interaction is tracked right away.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            checkInIcon.setColorFilter(view.getResources().getColor(R.color.card_icon_primary));
                            checkInConnectText.setText(view.getContext().getString(R.string.CHECK_IN_SUCCESS_MESSAGE));
                            checkInConnectText.setTextColor(context.getResources().getColor(R.color.card_icon_primary));
                            scaleAnimation.end();
                        }
                    }, 600);
                    FeedUtil.trackCardInteraction(checkIn.getCardType(), AnalyticsTrackerUtil.FEED_INTERACTION_TYPE.CHECK_IN);
                }

                @Override
                public void onError() {
                    // An error with no response always restores the card.
                    mHandler.post(resetCard);
                }

                @Override
                public void onError(ErrorResponse errorResponse) {
                    // Only a NOT_AUTHORIZED error on an SSO client skips the reset. It posts
                    // CHECK_IN_ERROR, registers the observer, starts SSO login and returns, so the
                    // card stays in its in-process state.
                    if (errorResponse != null) {
                        if (errorResponse.getType() == ErrorResponse.TYPE.NOT_AUTHORIZED) {
                            // Non-SSO authorization errors, and null responses, restore the card
                            // below.
                            if (AccountUtil.isSSOClient(context)) {
                                // broadcast the error so we can update the feed
                                EventBus.getDefault().postSticky(new FeedEvent(checkIn, FeedEvent.EventType.CHECK_IN_ERROR));
                                // The observer is registered before the login activity starts, so
                                // the result is delivered to it.
                                attachObserver(context, checkIn, checkInText, checkInConnectText, checkInIcon, view);
                                SSOLoginActivity.startForResult((Activity) context, LOGIN_REQUEST_CODE);
                                return;
                            }
                        }
                    }
                    mHandler.post(resetCard);
                }
            });
        } else {
            // Not logged in and not SSO: nothing has changed on the card yet. Log In registers the
            // observer and starts LoginActivity, and Cancel puts the subtitle text back.
            new AlertDialog.Builder(context)
                    .setMessage(context.getResources().getString(R.string.LOGIN_TO_CHECK_IN))
                    .setPositiveButton(R.string.LOG_IN, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            attachObserver(context, checkIn, checkInText, checkInConnectText, checkInIcon, view);

                            LoginActivity.startForResult((Activity) context, LOGIN_REQUEST_CODE);
                        }
                    })
                    .setNegativeButton(R.string.CANCEL, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            checkInText.setVisibility(View.VISIBLE);
                            checkInConnectText.setText(context.getString(R.string.CHECK_IN_CARD_SUBTITLE_TEXT));
                        }
                    })
                    .show();
        }
    }

    /**
     * The observer is one-shot and unregisters itself on the first result it receives, whatever
     * its code. It reruns performCheckInAction only for RESULT_OK with LOGIN_REQUEST_CODE; if the
     * user is still not logged in, that rerun shows the login dialog again.
     */
    private static void attachObserver(final Context context,
                                       final CheckIn checkIn,
                                       final TextView checkInText,
                                       final TextView checkInConnectText,
                                       final ImageView checkInIcon,
                                       final View view) {
        ActivityDelegate.Observer observer = new ActivityDelegate.Observer() {
            @Override
            public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                if ((resultCode == Activity.RESULT_OK)
                        && (requestCode == LOGIN_REQUEST_CODE)) {
                    performCheckInAction(context, checkIn, checkInText, checkInConnectText, checkInIcon, view);
                }

                ((ObservableActivity)context).activityObservable.unregister(this);

                return super.onActivityResult(requestCode, resultCode, data);
            }
        };
        ((ObservableActivity)context).activityObservable.register(observer);
    }
}
