package com.sydato.android.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.android.app.GuidebookApplication;
import com.sydato.android.cache.FeedCache;
import com.sydato.android.controller.analytics.TrackerEventBuilder;
import com.sydato.android.feed.model.card.AdminPost;
import com.sydato.android.feed.model.card.FeedCard;
import com.sydato.android.feed.model.card.Post;
import com.sydato.android.guide.GuideEvent;
import com.sydato.android.guide.GuideOption;
import com.sydato.android.guide.GuideOptionDao;
import com.sydato.android.messaging.event.FeedEvent;
import com.sydato.android.persistence.CurrentUserState;
import com.sydato.android.persistence.GuideDatabase;
import com.sydato.android.persistence.SessionState;
import com.sydato.android.rest.RestClient;
import com.sydato.android.rest.api.FeedApi;
import com.sydato.android.rest.model.AppProfile;
import com.sydato.android.rest.payload.ReportPayload;

import de.greenrobot.dao.query.WhereCondition;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

/**
 * The feed's shared rules and actions: whether users may post, which of the user's sessions the
 * My Schedule card shows, the post text check, copying, reporting and deleting a post, writing a
 * changed card back to the feed cache, and the feed's analytics events.
 */
public class FeedUtil {

    /**
     * Counts UTF-16 chars, including surrounding blanks.
     */
    private static final int MAX_POST_LENGTH = 255;

    /**
     * The guide option that turns off writing posts and comments when its value is "true".
     */
    static final String OPTION_DISABLE_USER_POSTING = "disable_user_posting";

    static final String REPORT_REASON = "inappropriate";

    /**
     * Every read and write locks this list itself.
     */
    private static final List<Integer> sMyScheduleSessionIds = new ArrayList<>();

    private static boolean sIsLimitedSessionUpdated;

    public static boolean isUserPostingDisabled() {
        // With no guide open, or its database missing, posting is allowed.
        GuideDatabase database = GlobalsUtil.GUIDE != null
                ? GlobalsUtil.GUIDE.getDatabase(GuidebookApplication.INSTANCE) : null;
        if (database == null) {
            return false;
        }
        // Expects at most one row for the key, since unique() fails on more. The empty array fills
        // the varargs.
        GuideOption option = database.getSession().getGuideOptionDao().queryBuilder()
                .where(GuideOptionDao.Properties.Key.eq(OPTION_DISABLE_USER_POSTING), new WhereCondition[0]).unique();
        // Only "true" in any case disables posting; null or any other value keeps it on.
        return option != null && Boolean.parseBoolean(option.getValue());
    }

    /**
     * Text can be posted when it holds more than blanks and is at most MAX_POST_LENGTH long.
     */
    public static boolean isValidInputText(CharSequence text) {
        // Blanks only count against the limit: 250 letters with 10 surrounding spaces make 260 and
        // are refused.
        return text != null && TextUtils.getTrimmedLength(text) > 0 && text.length() <= MAX_POST_LENGTH;
    }

    /**
     * The session ids of the My Schedule card: the user's sessions that start within the next
     * hour. Never null.
     */
    public static List<Integer> getMyScheduleSessionIds() {
        synchronized (sMyScheduleSessionIds) {
            // A copy, so callers can iterate it without the lock while other threads change the
            // list.
            return new ArrayList<>(sMyScheduleSessionIds);
        }
    }

    public static void setMyScheduleSessionIds(List<Integer> sessionIds) {
        synchronized (sMyScheduleSessionIds) {
            sMyScheduleSessionIds.clear();
            // Replaces rather than merges. A null list throws after clear() has already emptied
            // it.
            sMyScheduleSessionIds.addAll(sessionIds);
        }
    }

    public static void removeAllMyScheduleSessionIds() {
        synchronized (sMyScheduleSessionIds) {
            sMyScheduleSessionIds.clear();
        }
    }

    /**
     * Adds a session the user has just put in the schedule, when it starts within the next hour.
     */
    public static void addMyScheduleSessionId(Context context, int sessionId) {
        // Nothing is added when no guide is open, the session is unknown, its start text can't be
        // read, or it starts outside the next hour.
        GuideDatabase database = GlobalsUtil.GUIDE != null ? GlobalsUtil.GUIDE.getDatabase(context) : null;
        GuideEvent event = database != null ? database.getSession().getGuideEventDao().load((long) sessionId) : null;
        if (event != null && DateUtil.isInNextHour(DateUtil.getLocalizedDate(context, event.getLocalStartTimeString()))) {
            synchronized (sMyScheduleSessionIds) {
                // Keeps each id once.
                if (!sMyScheduleSessionIds.contains(sessionId)) {
                    sMyScheduleSessionIds.add(sessionId);
                }
            }
        }
    }

    public static void removeMyScheduleSessionId(int sessionId) {
        synchronized (sMyScheduleSessionIds) {
            // Integer.valueOf selects remove(Object). remove(int) would remove by position.
            sMyScheduleSessionIds.remove(Integer.valueOf(sessionId));
        }
    }

    /**
     * Set while the limited sessions' places are being refreshed from the server, so that the
     * schedule changes made meanwhile don't each send the feed a SESSION_UPDATED event.
     */
    public static boolean getIsLimitedSessionUpdated() {
        return sIsLimitedSessionUpdated;
    }

    /**
     * Read and written without a lock.
     */
    public static void setIsLimitedSessionUpdated(boolean isLimitedSessionUpdated) {
        sIsLimitedSessionUpdated = isLimitedSessionUpdated;
    }

    /**
     * The card type of a session card's view type, e.g. "upcoming_session" for 9; null for others.
     */
    public static String getSessionCardType(int viewType) {
        // Only these four view types have a session card type.
        switch (viewType) {
            case 9:
                return "upcoming_session";
            case 10:
                return "most_popular_session";
            case 11:
                return "my_schedule";
            case 12:
                return "limited_space_session";
            default:
                return null;
        }
    }

    /**
     * Shows the author's "position, company", or the one that is set; hides the view when neither
     * is.
     */
    public static void setAppProfileText(AppProfile appProfile, TextView textView) {
        List<String> items = new ArrayList<>();
        // The position comes first, then the company, joined by ", ".
        if (appProfile != null && !TextUtils.isEmpty(appProfile.getPosition())) {
            items.add(appProfile.getPosition());
        }
        if (appProfile != null && !TextUtils.isEmpty(appProfile.getCompany())) {
            items.add(appProfile.getCompany());
        }
        textView.setText(TextUtils.join(", ", items));
        textView.setVisibility(items.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * Puts the text of a post, comment or admin post on the clipboard.
     */
    public static void copy(Context context, FeedCard card) {
        // Post also stands for comments. Other card types give null, and nothing is copied.
        String text = card instanceof Post ? ((Post) card).getText()
                : card instanceof AdminPost ? ((AdminPost) card).getMessage() : null;
        if (context == null || text == null) {
            return;
        }
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(context.getString(R.string.COPY), text));
        ToastUtil.showToastBottom(context, R.string.COPIED);
    }

    /**
     * After the user confirms, reports the post or comment to the server as inappropriate.
     */
    public static void reportPost(final Context context, final Post post) {
        new AlertDialog.Builder(context)
                .setMessage(R.string.POST_REPORT)
                .setPositiveButton(R.string.CONFIRM_REPORT, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        final RestClient client = new RestClient();
                        // The callback is set before the request is sent, so the response always
                        // finds it.
                        client.setCallback(new ActionCallback(client, context) {
                            @Override
                            public void onSuccess(Response<Object> response) {
                                ToastUtil.showToastBottom(context, R.string.REPORTED_SUCCESSFULLY);
                            }
                        });
                        String userId = CurrentUserState.getUserId(context);
                        // With no signed-in user, the request is still sent with an empty user id.
                        client.requestAsync(FeedApi.class, "reportComment", userId != null ? userId : "",
                                post.getId(), new ReportPayload(REPORT_REASON));
                    }
                })
                .setNegativeButton(R.string.CANCEL, null)
                .show();
    }

    /**
     * After the user confirms, deletes the user's own post or comment on the server, then tells
     * the feed and the post's screen with a DELETED event.
     */
    public static void deletePost(final Context context, final Post post) {
        new AlertDialog.Builder(context)
                .setMessage(R.string.POST_DELETE)
                .setPositiveButton(R.string.DELETE, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        final RestClient client = new RestClient();
                        client.setCallback(new ActionCallback(client, context) {
                            @Override
                            public void onSuccess(Response<Object> response) {
                                // Sticky, so a screen that registers after the delete still
                                // receives the DELETED event.
                                EventBus.getDefault().postSticky(new FeedEvent(post, FeedEvent.EventType.DELETED));
                            }
                        });
                        client.requestAsync(FeedApi.class, "deletePost",
                                "GBST " + SessionState.getInstance(context).getData(), post.getId());
                    }
                })
                .setNegativeButton(R.string.CANCEL, null)
                .show();
    }

    public static void displayBlockedUserMessage(Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.BLOCKED_USER_MESSAGE)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * Writes a changed card back to the open guide's feed cache, over its earlier copy.
     */
    public static void updateFeedCache(Context context, Object card) {
        // Other objects are ignored, and so is any card while no guide is open.
        if (card instanceof FeedCard && GlobalsUtil.GUIDE != null) {
            FeedCache feedCache = new FeedCache(context, GlobalsUtil.GUIDE.getProductIdentifier());
            feedCache.write(card);
        }
    }

    public static void trackFeedView() {
        track(new TrackerEventBuilder().setEvent("FeedViewed"));
    }

    /**
     * fetched: whether the pull went to the server or the feed was fresh enough to keep.
     */
    public static void trackRefresh(boolean fetched) {
        track(new TrackerEventBuilder().setEvent("FeedRefreshed").addProperty("fetched", fetched));
    }

    public static void trackCreatedPost(int postId) {
        track(new TrackerEventBuilder().setEvent("FeedPostCreated").addProperty("post_id", postId));
    }

    public static void trackCardLike(String cardType, int cardId, int likeCount) {
        track(cardEvent(cardType, "like").addProperty("card_id", cardId).addProperty("like_count", likeCount));
    }

    public static void trackCardInteraction(String cardType, AnalyticsTrackerUtil.FEED_INTERACTION_TYPE type) {
        // The interaction is the enum constant's name in lower case.
        track(cardEvent(cardType, type.name().toLowerCase()));
    }

    public static void trackCardInteraction(String cardType, AnalyticsTrackerUtil.FEED_INTERACTION_TYPE type, long id) {
        track(cardEvent(cardType, type.name().toLowerCase()).addProperty("card_id", id));
    }

    public static void trackCardInteraction(String cardType, AnalyticsTrackerUtil.FEED_INTERACTION_TYPE type, String id) {
        track(cardEvent(cardType, type.name().toLowerCase()).addProperty("card_id", id));
    }

    private static TrackerEventBuilder cardEvent(String cardType, String interaction) {
        return new TrackerEventBuilder().setEvent("FeedCardInteraction")
                .addProperty("card_type", cardType)
                .addProperty("interaction", interaction);
    }

    private static void track(TrackerEventBuilder builder) {
        // guide_id is added only while a guide with an id is open.
        if (GlobalsUtil.GUIDE_ID > 0) {
            builder.addProperty("guide_id", GlobalsUtil.GUIDE_ID);
        }
        AnalyticsTrackerUtil.trackEvent(builder.build());
    }

    /**
     * Reports a failed report or delete the way the app's other requests do.
     */
    private abstract static class ActionCallback implements RestClient.RestCallback {
        private final RestClient mClient;
        private final Context mContext;

        ActionCallback(RestClient client, Context context) {
            mClient = client;
            mContext = context;
        }

        @Override
        public void onFailure(Response<Object> response) {
            mClient.onApiCallFailure(mContext, response.message());
        }

        @Override
        public void onFailure(Throwable t) {
            mClient.onApiCallFailure(mContext, t.getLocalizedMessage());
        }
    }
}
