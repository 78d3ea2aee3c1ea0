/*
 * Binds a user post card: message, author, relative time, like heart and count, comment label, and
 * the handlers that like, open the detail screen, copy, show the overflow menu or open the
 * author's profile. create inflates feed_card_post, and configure writes every view and listener
 * from the given Post. Liking goes through LikeUtil, copying is signalled on the default EventBus,
 * and both detail paths share openPostDetail and differ only in the commenting flag.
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
import com.sydato.android.app.activity.attendees.publicprofile.PublicProfileActivity;
import com.sydato.android.cache.LikeCache;
import com.sydato.android.feed.PostDetailActivity;
import com.sydato.android.feed.model.card.Post;
import com.sydato.android.messaging.event.FeedEvent;
import com.sydato.android.rest.model.Like;
import com.sydato.android.util.AccountUtil;
import com.sydato.android.util.AnalyticsTrackerUtil;
import com.sydato.android.util.DateUtil;
import com.sydato.android.util.DrawableUtil;
import com.sydato.android.util.FeedUtil;
import com.sydato.android.util.LikeUtil;

import de.greenrobot.event.EventBus;

public class ViewHolderPost extends RecyclerView.ViewHolder {

    public ViewHolderPost(View itemView) {
        super(itemView);
    }

    public static ViewHolderPost create(ViewGroup viewGroup) {
        return new ViewHolderPost(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.feed_card_post, viewGroup, false));
    }

    public static void configure(final RecyclerView.ViewHolder viewHolder, final Post post) {
        // A null or empty text leaves the message view unchanged.
        if (!TextUtils.isEmpty(post.getText())) {
            TextView postMessage = (TextView) viewHolder.itemView.findViewById(R.id.postMessage);
            postMessage.setText(post.getText());
        }

        // Author name, avatar and profile line are written only when the post has an author; the
        // avatar call gets the first name as well as the avatar URL.
        if (post.getAuthor() != null) {
            TextView authorName = (TextView) viewHolder.itemView.findViewById(R.id.postAuthorName);
            authorName.setText(post.getAuthor().getName(viewHolder.itemView.getContext()));

            ImageView authorImage = (ImageView) viewHolder.itemView.findViewById(R.id.postAvatar);
            AccountUtil.setAvatarThumbnail(viewHolder.itemView.getContext(), authorImage, post.getAuthor().getAvatarUrl(), post.getAuthor().getFirstName(), false);

            TextView appProfileTextView = (TextView) viewHolder.itemView.findViewById(R.id.postAuthorTitle);
            FeedUtil.setAppProfileText(post.getAuthor().getAppProfile(), appProfileTextView);
        }

        TextView postTime = (TextView) viewHolder.itemView.findViewById(R.id.postTime);
        postTime.setText(DateUtil.getRelativeTimeSpanString(viewHolder.itemView.getContext(), post.getCreatedAt()));


        ImageView heart = (ImageView) viewHolder.itemView.findViewById(R.id.postHeartIcon);
        // The heart uses the primary tint when the current user's LikeCache marks this post as
        // liked. It uses the secondary tint when the post is not liked or when no cache is
        // returned.
        LikeCache likeCache = LikeCache.getLikeCacheForCurrentUser(viewHolder.itemView.getContext());
        heart.setImageDrawable(DrawableUtil.tint(
                viewHolder.itemView.getContext(),
                R.drawable.ic_feed_heart,
                (likeCache != null && likeCache.isPostLiked(post.getId())) ? R.color.card_icon_primary : R.color.card_icon_secondary));

        TextView postHeartCount = (TextView) viewHolder.itemView.findViewById(R.id.postHeartText);
        // The count comes from the post's own like count rather than from a lookup by id. res is
        // taken from the heart view and reused for the comment labels below.
        int postLikeCount = post.getLikeCount();
        final Resources res = heart.getResources();
        LikeUtil.setLikeCount(postHeartCount, postLikeCount);

        ImageView commentImageView = (ImageView) viewHolder.itemView.findViewById(R.id.postCommentIcon);
        // Only the icon is hidden; the comment label and the comment container's listener are set
        // either way.
        if (FeedUtil.isUserPostingDisabled()) {
            commentImageView.setVisibility(View.GONE);
        } else {
            commentImageView.setVisibility(View.VISIBLE);
        }

        TextView postCommentCount = (TextView) viewHolder.itemView.findViewById(R.id.postCommentText);
        // A post with 3 comments shows the plural label with 3. An empty or null comment list
        // shows the single COMMENT string.
        if (post.getComments() != null) {
            int commentSize = post.getComments().size();
            if (commentSize > 0) {
                postCommentCount.setText(res.getQuantityString(R.plurals.COMMENTS, commentSize, commentSize));
            } else {
                postCommentCount.setText(res.getString(R.string.COMMENT));
            }
        } else {
            postCommentCount.setText(res.getString(R.string.COMMENT));
        }

        // The heart and count views are found again when the click happens, from this holder's
        // itemView, and passed to LikeUtil.like with the COMMENT content type.
        viewHolder.itemView.findViewById(R.id.postLikeContainer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageView heart = (ImageView) viewHolder.itemView.findViewById(R.id.postHeartIcon);
                TextView heartCount = (TextView) viewHolder.itemView.findViewById(R.id.postHeartText);

                LikeUtil.like(v, post, Like.ContentType.COMMENT, heart, heartCount);
            }
        });

        // Tapping the comment area opens the detail screen with the commenting flag set to true,
        // while tapping the card itself passes false.
        viewHolder.itemView.findViewById(R.id.postCommentContainer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedUtil.trackCardInteraction(post.getCardType(), AnalyticsTrackerUtil.FEED_INTERACTION_TYPE.VIEW_POST_DETAIL, post.getId());
                openPostDetail(post, v.getContext(), true);
            }
        });

        // The COPY event is posted as sticky, so a subscriber that registers later still receives
        // the latest one. Returning true consumes the long press, so no click follows it.
        viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                EventBus.getDefault().postSticky(new FeedEvent(post, FeedEvent.EventType.COPY));
                return true;
            }
        });

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedUtil.trackCardInteraction(post.getCardType(), AnalyticsTrackerUtil.FEED_INTERACTION_TYPE.VIEW_POST_DETAIL, post.getId());
                openPostDetail(post, v.getContext(), false);
            }
        });

        final ImageView postOverflowIcon = (ImageView) viewHolder.itemView.findViewById(R.id.postOverflowIcon);

        // The menu width is the overflow icon's intrinsic width plus its left padding, for example
        // 48 + 8 = 56 px. The vertical offset is a dimension resource truncated to int.
        int popupMenuWidth = postOverflowIcon.getDrawable().getIntrinsicWidth() + postOverflowIcon.getPaddingLeft();
        final OnPostOverFlowSelectedListener listener = new OnPostOverFlowSelectedListener(
                postOverflowIcon.getContext(),
                post,
                popupMenuWidth,
                (int) postOverflowIcon.getContext().getResources().getDimension(R.dimen.feed_post_overflow_menu_offset_y),
                true);

        postOverflowIcon.setOnClickListener(listener);

        viewHolder.itemView.findViewById(R.id.postAvatarRow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PublicProfileActivity.start(v.getContext(), post.getAuthor());
            }
        });
    }

    /**
     * The post goes in as a Parcelable under "userPost" together with the "isPostingComment" flag.
     * FLAG_ACTIVITY_NEW_TASK lets startActivity work when the context is not an Activity.
     */
    private static void openPostDetail(Post post, Context context, boolean alsoPostComment) {
        Intent i = new Intent(context, PostDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("userPost", post);
        bundle.putBoolean("isPostingComment", alsoPostComment);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtras(bundle);
        context.startActivity(i);
    }
}
