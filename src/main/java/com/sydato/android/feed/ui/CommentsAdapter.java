package com.sydato.android.feed.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.android.app.activity.attendees.publicprofile.PublicProfileActivity;
import com.sydato.android.feed.model.card.Comment;
import com.sydato.android.util.AccountUtil;
import com.sydato.android.util.DateUtil;

import java.util.Iterator;
import java.util.List;

/**
 * Shows the comments of a post as rows; the list passed in is held by reference and changed in
 * place by the add and remove methods.
 */
public class CommentsAdapter extends RecyclerView.Adapter<CommentsAdapter.ViewHolder> {

    private List<Comment> mCommentList;
    private Context mContext;

    public CommentsAdapter(List<Comment> comments) {
        mCommentList = comments;
    }

    // View holder class which contains all the view elements in each comment cell
    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView mNameView;
        public TextView mCommentView;
        public TextView mCommentTimeStamp;
        public ImageView mAvatarView;
        public View mLastDivider;
        public View mDivider;

        public ViewHolder(View view) {
            super(view);
            mNameView = (TextView) view.findViewById(R.id.userName);
            mCommentView = (TextView) view.findViewById(R.id.userComment);
            mCommentTimeStamp = (TextView) view.findViewById(R.id.commentTimeStamp);
            mAvatarView = (ImageView) view.findViewById(R.id.commentAvatar);
            mDivider = view.findViewById(R.id.commentDivider);
            mLastDivider = view.findViewById(R.id.lastCommentDivider);
        }

        /**
         * Sets this viewHolder as the last comment by enabling the lastCommentDivider view in the Cell layout.
         * @param isLastComment
         */
        public void setLastComment(boolean isLastComment) {
            // Exactly one of the two dividers is visible, so recycled holders are reset whichever
            // way they were last bound.
            mDivider.setVisibility(isLastComment ? View.GONE : View.VISIBLE);
            mLastDivider.setVisibility(isLastComment ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.comments_cell, parent, false);
        ViewHolder vh = new ViewHolder(v);
        // The context is captured here because onBindViewHolder uses it for the avatar and name;
        // binding always follows creation, so it is set before first use.
        mContext = parent.getContext();
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Null entries in the list still count toward getItemCount but bind nothing, leaving
        // whatever the recycled holder showed before.
        final Comment currentComment = mCommentList.get(position);
        if (currentComment != null) {
            String url = currentComment.getAuthor().getAvatarUrl();
            AccountUtil.setAvatarThumbnail(mContext, holder.mAvatarView, url, currentComment.getAuthor().getFirstName(), false);
            holder.mNameView.setText(currentComment.getAuthor().getName(mContext));
            holder.mCommentView.setText(currentComment.getText());
            holder.mCommentTimeStamp.setText(DateUtil.getRelativeTimeSpanString(holder.itemView.getContext(), currentComment.getCreatedAt()));
            // Only the final row gets the last divider; rows bound before an append are not
            // rebound by notifyItemInserted, so the earlier last row keeps its last-divider look.
            holder.setLastComment(position == getItemCount() - 1);

            // Clicking the cell opens the author's profile, long clicking opens the overflow menu.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PublicProfileActivity.start(v.getContext(), currentComment.getAuthor());
                }
            });

            // The offsets come from dimension resources and are truncated to whole pixels by the
            // int cast.
            holder.itemView.setOnLongClickListener(new OnPostOverFlowSelectedListener(
                    holder.itemView.getContext(),
                    currentComment,
                    (int) holder.itemView.getContext().getResources().getDimension(R.dimen.feed_comment_spinner_offset_x),
                    (int) holder.itemView.getContext().getResources().getDimension(R.dimen.feed_comment_spinner_offset_y),
                    false));
        }
    }

    @Override
    public int getItemCount() {
        // A null list reads as zero rows, so the adapter can exist before comments are set.
        return mCommentList == null ? 0 : mCommentList.size();
    }

    /**
     * Set the comment list to be displayed.
     * @param allItems the list to add
     */
    public void setAllItems(List<Comment> allItems) {
        mCommentList = allItems;
        onFinishedSettingAllItems();
    }

    /**
     * Returns all objects.
     */
    public List<Comment> getAllItems() {
        return mCommentList;
    }

    /**
     * Returns comment mapped on position of recycler view.
     * @param position Position in cards list
     *
     * @return Specific object in the comment list, null otherwise
     */
    public Comment getItem(int position) {
        // Out-of-range positions and null entries both return null; a negative position is not
        // checked and would make get throw.
        if (mCommentList != null && mCommentList.size() > position && mCommentList.get(position) != null) {
            return mCommentList.get(position);
        } else {
            return null;
        }
    }

    /**
     * Runs logic we want to apply when we are done loading the cards that we receive from the API.
     */
    protected void onFinishedSettingAllItems() {
        // The whole list is redrawn because the new list may share nothing with the old one.
        notifyDataSetChanged();
        onLoadingFinished();
    }
    protected void onLoadingFinished() {}

    /**
     * Adds an item to the end of the list and updates the recycler View.
     * @param comment Comment to add.
     */
    public void addItem(Comment comment) {
        addItem(comment, -1);
    }

    /**
     * Adds an item to the list and update the recycler View in position specified.
     * @param comment Comment to add.
     * @param position Specific position to add the specified comment (-1 is end of feed).
     */
    public void addItem(Comment comment, int position) {
        // With no list set the comment is dropped and no change is notified.
        if (mCommentList != null) {
            // Any negative or too-large position appends, so -1 is the documented way to add at
            // the end.
            if (position < 0 || position > mCommentList.size()) {
                position = mCommentList.size();
            }
            mCommentList.add(position, comment);

            notifyItemInserted(position);
            onLoadingFinished();
        }
    }

    /**
     * Adds all items to the list and update the recycler View in position specified.
     *
     * @param comments List of items to add.
     * @param position Specific position to add the specified cards.
     */
    public void addItems(List<Comment> comments, int position) {
        for (int i = 0; i < comments.size(); i++) {
            if (mCommentList != null) {
                mCommentList.add(position + i, comments.get(i));
            }
        }
        if (mCommentList != null) {
            notifyItemRangeInserted(position, comments.size());
            onLoadingFinished();
        }
    }

    /**
     * Removes an item from the list and update the recycler View in position specified.
     * @param position Position of item to delete from card list.
     */
    public void removeItem(int position) {
        if (mCommentList != null) {
            // Only the upper bound is checked; a negative position makes remove throw.
            if (position < mCommentList.size()) {
                mCommentList.remove(position);

                notifyItemRemoved(position);
                onLoadingFinished();
            }
        }
    }

    /**
     * Removes the given comment from the list.
     *
     * @param comment Comment to remove.
     */
    public void removeItem(Comment comment) {
        int currentPosition = 0;
        // Removes every entry equal to the comment, not just the first. The position counter keeps
        // rising after a removal, so a second match is notified one slot past where it now sits.
        for (Iterator i = mCommentList.iterator(); i.hasNext();) {
            Comment commentItem = (Comment) i.next();
            if (commentItem != null && commentItem.equals(comment)) {
                i.remove();

                notifyItemRemoved(currentPosition);
                onLoadingFinished();
            }
            currentPosition++;
        }
    }

    /**
     * Removes  comments from in range specified.
     *
     * positionStart Specific position to start removing comments.
     * itemCount Number of elements to be removed.
     */
    public void removeItemsInRange(int positionStart, int itemCount) {
        if (mCommentList != null) {
           // subList().clear() throws if the range runs past the list end or starts below zero.
           mCommentList.subList(positionStart, positionStart + itemCount).clear();
        }
        if (mCommentList != null) {
            notifyItemRangeRemoved(positionStart, itemCount);
            onLoadingFinished();
        }
    }

    /**
     * @return true if the empty view should be shown, false otherwise.
     */
    protected boolean shouldShowEmptyView() {
        // Throws if no list has been set, unlike getItemCount which treats null as empty.
        return mCommentList.isEmpty();
    }

}
