/*
 * Inflates and binds the feed card for an admin post. create() inflates the card, and configure()
 * fills in the title, message, relative send time, guide icon, like state and count, and comment
 * label, then wires the click handlers. A tap on the like area goes to LikeUtil.like with the
 * heart views. A tap on the comment area or on the card opens PostDetailActivity through
 * openPostDetail. A long press posts a sticky COPY FeedEvent. The guide icon and the
 * posting-disabled switch come from global state in GlobalsUtil and FeedUtil, which is read again
 * each time configure runs.
 */
package com.sydato.android.feed.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.android.cache.LikeCache;
import com.sydato.android.feed.PostDetailActivity;
import com.sydato.android.feed.model.card.AdminPost;
import com.sydato.android.messaging.event.FeedEvent;
import com.sydato.android.rest.model.Like;
import com.sydato.android.util.AnalyticsTrackerUtil;
import com.sydato.android.util.DateUtil;
import com.sydato.android.util.DrawableUtil;
import com.sydato.android.util.FeedUtil;
import com.sydato.android.util.GlobalsUtil;
import com.sydato.android.util.LikeUtil;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

public class ViewHolderAdminPost extends RecyclerView.ViewHolder {
    public ViewHolderAdminPost(View v) {
        super(v);
    }

    /**
     * Inflates with attachToRoot false, so the RecyclerView adds the view itself while the
     * parent's layout params still apply to it.
     */
    public static ViewHolderAdminPost create(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(R.layout.feed_card_admin_post, parent, false);

        return new ViewHolderAdminPost(v);
    }

    /**
     * Static, so the adapter can bind any holder whose itemView uses the admin post layout; views
     * are looked up by id on each bind rather than cached. Every listener is set again on each
     * bind and replaces the one left from the post the holder showed before.
     */
    public static void configure(
            RecyclerView.ViewHolder viewHolder,
            final AdminPost adminPost) {
        // A null or empty title skips setText, so the view keeps whatever text it already holds;
        // the message below follows the same rule.
        if (!TextUtils.isEmpty(adminPost.getTitle())) {
            ((TextView) viewHolder.itemView.findViewById(R.id.adminPostTitle))
                    .setText(adminPost.getTitle());
        }

        if (!TextUtils.isEmpty(adminPost.getMessage())) {
            ((TextView) viewHolder.itemView.findViewById(R.id.adminPostMessage))
                    .setText(adminPost.getMessage());
        }

        ((TextView) viewHolder.itemView.findViewById(R.id.adminPostTime))
                .setText(DateUtil.getRelativeTimeSpanString(viewHolder.itemView.getContext(), adminPost.getScheduledSendTime()));

        // The icon loads only when a guide, its summary and a non-empty icon path all exist;
        // otherwise the avatar view is left as it is. The path is resolved to a file through the
        // guide's bundle.
        if (GlobalsUtil.GUIDE != null
                && GlobalsUtil.GUIDE.getSummary() != null
                && !TextUtils.isEmpty(GlobalsUtil.GUIDE.getSummary().iconPath)) {
            ImageView guideIconImage = (ImageView) viewHolder.itemView.findViewById(R.id.adminAvatar);

            Picasso.with(viewHolder.itemView.getContext())
                    .load(GlobalsUtil.GUIDE.getBundle().getFile(GlobalsUtil.GUIDE.getSummary().iconPath))
                    .placeholder(R.drawable.icon)
                    .into(guideIconImage);
        }

        ImageView postHeartIcon = (ImageView) viewHolder.itemView.findViewById(R.id.postHeartIcon);
        LikeCache likeCache = LikeCache.getLikeCacheForCurrentUser(viewHolder.itemView.getContext());
        // The heart is tinted primary when the current user's like cache marks this post id as
        // liked, and secondary when it does not or when there is no cache.
        postHeartIcon.setImageDrawable(
                DrawableUtil.tint(viewHolder.itemView.getContext(), R.drawable.ic_feed_heart,
                        (likeCache != null && likeCache.isPostLiked(adminPost.getId())) ? R.color.card_icon_primary : R.color.card_icon_secondary));

        // like count
        int likeCount = adminPost.getLikeCount();

        // get a local instance of the resources
        Resources resources = postHeartIcon.getResources();
        LikeUtil.setLikeCount(
                (TextView) viewHolder.itemView.findViewById(R.id.postHeartText),
                likeCount);

        ImageView adminCommentIcon = (ImageView) viewHolder.itemView.findViewById(R.id.adminPostCommentIcon);

        // Hidden while user posting is disabled, since the comment icon invites a new comment.
        if (FeedUtil.isUserPostingDisabled()) {
            adminCommentIcon.setVisibility(View.GONE);
        } else {
            adminCommentIcon.setVisibility(View.VISIBLE);
        }

        // now do the comment icon and letter
        if (adminPost.getComments() != null) {
            // This whole block is skipped when the comment list is null, and the label keeps its
            // earlier state.
            TextView commentText = (TextView) viewHolder.itemView.findViewById(R.id.postCommentText);
            // The label is hidden only when there are no comments and posting is disabled. For
            // example, 0 comments with posting enabled still shows the singular COMMENT prompt so
            // the user can add one.
            int numberOfComments = adminPost.getComments().size();

            // show comment count if there is at least one comment
            // or if posts can be commented on
            if ((numberOfComments <= 0) && FeedUtil.isUserPostingDisabled()) {
                commentText.setVisibility(View.GONE);
            } else {
                commentText.setVisibility(View.VISIBLE);
            }

            // For example, 3 comments picks the plural form of COMMENTS and formats it with 3.
            if (numberOfComments > 0) {
                commentText.setText(
                        resources.getQuantityString(
                                R.plurals.COMMENTS,
                                numberOfComments,
                                numberOfComments));
            } else {
                commentText.setText(resources.getString(R.string.COMMENT));
            }
        }

        // The heart views are looked up again at click time, so LikeUtil updates the views in this
        // holder's current itemView.
        viewHolder.itemView.findViewById(R.id.adminPostLikeContainer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // get the views we want to change
                ImageView iv = (ImageView) viewHolder.itemView.findViewById(R.id.postHeartIcon);
                TextView tv = (TextView) viewHolder.itemView.findViewById(R.id.postHeartText);
                LikeUtil.like(
                        v,
                        adminPost,
                        Like.ContentType.ADMIN,
                        iv,
                        tv);
            }
        });

        viewHolder.itemView.findViewById(R.id.adminPostCommentContainer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // true asks the detail screen to open ready to post a comment; a plain card tap
                // below passes false.
                openPostDetail(adminPost, v.getContext(), true);
            }
        });

        viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Returning true consumes the long press, so the card's regular click listener
                // does not also fire.
                FeedEvent event = new FeedEvent(adminPost, FeedEvent.EventType.COPY);
                EventBus.getDefault().postSticky(event);
                return true;
            }
        });

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The VIEW_ADMIN_DETAIL interaction is recorded before the detail screen is
                // started.
                FeedUtil.trackCardInteraction(adminPost.getCardType(), AnalyticsTrackerUtil.FEED_INTERACTION_TYPE.VIEW_ADMIN_DETAIL, adminPost.getId());
                openPostDetail(adminPost, v.getContext(), false);
            }
        });
    }

    /**
     * Passes the post as a Parcelable under "adminPost" and the comment flag under
     * "isPostingComment". FLAG_ACTIVITY_NEW_TASK lets startActivity work even when the context is
     * not an Activity.
     */
    private static void openPostDetail(AdminPost adminPost, Context context, boolean isCommenting) {
        Intent intent = new Intent(context, PostDetailActivity.class);
        Bundle bundle = new Bundle();

        bundle.putParcelable("adminPost", adminPost);
        bundle.putBoolean("isPostingComment", isCommenting);

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

}
