package com.sydato.android.feed.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sydato.android.feed.FeedAdapterItem;
import com.sydato.android.feed.model.card.AdminPost;
import com.sydato.android.feed.model.card.CheckIn;
import com.sydato.android.feed.model.card.FeedCard;
import com.sydato.android.feed.model.card.LatestCheckIn;
import com.sydato.android.feed.model.card.Photos;
import com.sydato.android.feed.model.card.Post;
import com.sydato.android.feed.model.card.Posting;
import com.sydato.android.feed.model.card.SessionCard;
import com.sydato.android.util.AnimationUtil;
import com.sydato.android.util.FeedUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * View types used here: 0 banner, 1 post, 2 admin post, 3 join the fun, 4 check-in, 5 latest
 * check-in, 6 and 7 photos, 9 and 11 upcoming-style session cards, 10 and 12 popular-style session
 * cards, 13 empty-feed row.
 */
public class FeedItemAdapter <T extends FeedCard> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * mItemList is what is shown, with the banner at index 0 and possibly an empty-feed row;
     * mItemListAll holds only the cards, so the same index can point to different items in the two
     * lists.
     */
    protected List<FeedAdapterItem> mItemList; // Displayed list of items, including the banner and empty feed rows.
    protected List<FeedAdapterItem> mItemListAll = new ArrayList<>(); // All cards set on the adapter.
    protected LayoutInflater mInflater;

    public FeedItemAdapter(Context context) {
        initialize(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        RecyclerView.ViewHolder viewHolder;

        switch (type) {
            case FeedAdapterItem.BANNER:
                viewHolder = ViewHolderFeedBanner.create(parent);
                break;

            case FeedAdapterItem.COMMENT:
                viewHolder = ViewHolderPost.create(parent);
                break;

            case FeedAdapterItem.ADMIN:
                viewHolder = ViewHolderAdminPost.create(parent);
                break;

            case FeedAdapterItem.JOIN_THE_FUN:
                viewHolder = ViewHolderJoinTheFun.create(parent);
                break;

            case FeedAdapterItem.CHECK_IN:
                viewHolder = ViewHolderCheckIn.create(parent);
                break;

            case FeedAdapterItem.LATEST_CHECK_IN:
                viewHolder = ViewHolderLatestCheckIn.create(parent);
                break;

            case FeedAdapterItem.PHOTOS_ADDED:
            case FeedAdapterItem.PHOTOS_POPULAR:
                viewHolder = ViewHolderPhotos.create(parent);
                break;

            case FeedAdapterItem.MOST_POPULAR_SESSION:
            case FeedAdapterItem.LIMITED_SPACE_SESSION:
                viewHolder = ViewHolderPopularSession.create(parent);
                break;

            case FeedAdapterItem.UPCOMING_SESSION:
                viewHolder = ViewHolderUpcomingSession.create(parent);
                break;

            case FeedAdapterItem.MY_SCHEDULE:
                // The my schedule card is only shown if the user has sessions in their schedule.
                if (FeedUtil.getMyScheduleSessionIds() != null && !FeedUtil.getMyScheduleSessionIds().isEmpty()) {
                    viewHolder = ViewHolderUpcomingSession.create(parent);
                } else {
                    // No schedule sessions, so there is nothing to display: the row is a blank view,
                    // kept out of the pool so that a later My Schedule card gets a card view.
                    viewHolder = new ViewHolderEmpty(new View(parent.getContext()));
                    viewHolder.setIsRecyclable(false);
                }
                break;

            default:
                viewHolder = ViewHolderEmpty.create(parent);
        }

        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // Missing or null rows report type 13 so they bind as the empty-feed view.
        return mItemList != null && position < mItemList.size() && mItemList.get(position) != null
                ? mItemList.get(position).getViewType() : 13;
    }

    private ViewHolderCheckIn checkInCardViewHolder;

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        switch (getItemViewType(position)) {

            case FeedAdapterItem.BANNER:
                ViewHolderFeedBanner.configure(holder);
                break;

            case FeedAdapterItem.COMMENT:
                Post post = (Post) mItemList.get(position).getObject();
                ViewHolderPost.configure(holder, post);
                break;

            case FeedAdapterItem.ADMIN:
                AdminPost adminPost = (AdminPost) mItemList.get(position).getObject();
                ViewHolderAdminPost.configure(holder, adminPost);
                break;

            case FeedAdapterItem.JOIN_THE_FUN:
                ViewHolderJoinTheFun.configure(holder);
                break;

            case FeedAdapterItem.CHECK_IN:
                // The last bound check-in holder is kept so removeItem can animate it out; with
                // several check-in cards only the most recent bound one is kept.
                checkInCardViewHolder = (ViewHolderCheckIn) holder;

                CheckIn checkIn = (CheckIn) mItemList.get(position).getObject();
                ViewHolderCheckIn.configure(holder, checkIn);
                break;

            case FeedAdapterItem.LATEST_CHECK_IN:
                LatestCheckIn latestCheckIn = (LatestCheckIn) mItemList.get(position).getObject();
                ViewHolderLatestCheckIn.configure(holder, latestCheckIn);
                break;

            case FeedAdapterItem.PHOTOS_ADDED:
            case FeedAdapterItem.PHOTOS_POPULAR:
                ViewHolderPhotos.configure(holder, getItemViewType(position), (Photos) mItemList.get(position).getObject());
                break;

            case FeedAdapterItem.MOST_POPULAR_SESSION:
            case FeedAdapterItem.LIMITED_SPACE_SESSION:
                ViewHolderPopularSession.configure(holder,
                        (SessionCard) mItemList.get(position).getObject(),
                        getItemViewType(position));
                break;

            case FeedAdapterItem.UPCOMING_SESSION:
                ViewHolderUpcomingSession.configure(holder,
                        (SessionCard) mItemList.get(position).getObject(),
                        getItemViewType(position));
                break;

            case FeedAdapterItem.MY_SCHEDULE:
                // The my schedule card is only shown if the user has sessions in their schedule.
                if (FeedUtil.getMyScheduleSessionIds() != null && !FeedUtil.getMyScheduleSessionIds().isEmpty() && holder instanceof ViewHolderUpcomingSession) {
                    ViewHolderUpcomingSession.configure(holder,
                            (SessionCard) mItemList.get(position).getObject(),
                            getItemViewType(position));
                }
                break;

            default:
                break;
        }

    }

    @Override
    public int getItemCount() {
        return mItemList == null ? 0 : mItemList.size();
    }

    public void setAllItems(List<T> allItems) {
        mItemListAll.clear();

        if (allItems != null) {
            for (FeedCard feedCard : allItems) {
                if (feedCard != null) {
                    mItemListAll.add(new FeedAdapterItem(feedCard, feedCard.getCardViewType()));
                }
            }
        }

        // The displayed list is a copy, so adding the banner and empty row in
        // onFinishedSettingAllItems does not change mItemListAll.
        mItemList = new ArrayList<>(mItemListAll);
        onFinishedSettingAllItems();
    }

    public List<FeedCard> getAllObjects() {
        List<FeedCard> objectList = new ArrayList<>();

        if (mItemList != null) {
            for (FeedAdapterItem item : mItemList) {
                if (item != null && item.getObject() != null && FeedCard.class.isAssignableFrom(item.getObject().getClass())) {
                    objectList.add((FeedCard) item.getObject());
                }
            }
        }

        return objectList;
    }

    public List<FeedCard> getAllSessionCards() {
        List<FeedCard> sessionCards = new ArrayList<>();
        if (mItemList != null) {
            for (FeedAdapterItem item : mItemList) {
                if (item != null && item.getObject() != null && item.getObject() instanceof SessionCard) {
                    sessionCards.add((FeedCard) item.getObject());
                }
            }
        }

        return sessionCards;
    }

    public List<FeedAdapterItem> getAllItems() {
        return mItemList;
    }

    public T getItem(int position) {
        if (mItemList != null && mItemList.size() > position && mItemList.get(position) != null) {
            return (T) mItemList.get(position).getObject();
        } else {
            return null;
        }
    }

    // Matches post id and retrieves position in the feed.
    public int findPostItemIndex(int postId) {
        int i = 0;
        for (FeedAdapterItem item : mItemList) {
            if (item == null || !(item.getObject() instanceof Posting)) {
                i++;
                continue;
            }
            Posting post = (Posting) item.getObject();
            if (post.getId() == postId) {
                return i;
            }
            i++;
        }

        return -1;
    }

    // Matches session card type (popular / personalized)
    public int findSessionCardIndex(int cardType) {
        int i = 0;
        for (FeedAdapterItem item : mItemList) {
            if (item == null || !(item.getObject() instanceof SessionCard)) {
                i++;
                continue;
            }
            if (item.getViewType() == cardType) {
                return i;
            }
            i++;
        }

        return -1;
    }

    private void initialize(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Runs logic we want to apply when we are done loading the cards that we receive from the API.
     */
    protected void onFinishedSettingAllItems() {
        // The empty row is added before the banner, so an empty feed is always banner then empty
        // row, which isEmptyViewShown checks for.
        if (mItemList.isEmpty()) {
            mItemList.add(new FeedAdapterItem(null, 13));
        }

        mItemList.add(0, new FeedAdapterItem(null, 0));

        notifyDataSetChanged();
        onLoadingFinished();
    }

    protected void onLoadingFinished() {}

    /**
     * Adds an item to the list and update the recycler View in position specified.
     *
     * @param adapterItem Item to add.
     * @param position Specific position to add the specified items.
     */
    public void addItem(FeedAdapterItem adapterItem, int position) {
        if (adapterItem != null) {
            // The position is a displayed one; mItemListAll has no banner, so its index is one less.
            mItemListAll.add(position - 1, adapterItem);

            if (mItemList != null) {
                mItemList.add(position, adapterItem);
                notifyItemInserted(position);
                onLoadingFinished();
            }
        }
    }

    /**
     * Adds an item to the list and update the recycler View in position specified.
     *
     * @param card FeedCard to add.
     * @param cardType Specific card type to add.
     * @param position Specific position to add the specified cards.
     */
    public void addItem(T card, int cardType, int position) {
        addItem(new FeedAdapterItem(card, cardType), position);
    }

    /**
     * Adds an item to the end of the list and updates the recycler View.
     *
     * @param card FeedCard to add.
     * @param cardType Specific card type to add.
     */
    public void addItem(T card, int cardType) {
        // Appends at the end of the displayed list, whose size counts the banner.
        addItem(card, cardType, mItemList.size());
    }

    /**
     * Adds all items to the list and update the recycler View in position specified.
     *
     * @param items List of items to add.
     * @param position Specific position to add the specified cards.
     */
    public void addItems(List<FeedAdapterItem> items, int position) {
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                mItemListAll.add(position - 1 + i, items.get(i));

                if (mItemList != null) {
                    mItemList.add(position + i, items.get(i));
                }
            }
            if (mItemList != null) {
                notifyItemRangeInserted(position, items.size());
                onLoadingFinished();
            }
        }
    }

    /**
     * Removes an item from the list and update the recycler View in position specified.
     *
     * @param position Position of item to delete from card list.
     */
    public void removeItem(int position) {
        // Removing by index from mItemListAll, one less for the banner, happens without a bounds
        // check and throws when the index is out of range, before the displayed list is touched.
        mItemListAll.remove(position - 1);

        if (mItemList != null && position < mItemList.size()) {
            mItemList.remove(position);
            notifyItemRemoved(position);
            onLoadingFinished();
        }
    }

    /**
     * Removes the given card from the list.
     *
     * @param card FeedCard to remove.
     */
    public void removeItem(T card) {
        int currentPosition = 0;
        if (card != null) {
            for (Iterator<FeedAdapterItem> i = mItemList.iterator(); i.hasNext(); ) {
                FeedAdapterItem item = i.next();
                if (item != null && item.getObject() instanceof FeedCard) {
                    FeedCard itemCard = (FeedCard) item.getObject();
                    if (itemCard.equals(card)) {
                        //apply out animation to remove the view before removing from list.
                        if (((FeedCard) item.getObject()).getCardType().equals("check_in")){
                            if (checkInCardViewHolder != null) {
                                AnimationUtil.translateWithTilt(((ViewHolderCheckIn) checkInCardViewHolder).itemView,
                                        View.TRANSLATION_X,
                                        ((ViewHolderCheckIn) checkInCardViewHolder).itemView.getWidth(),
                                        200,
                                        -30);
                            }
                        }
                        //set checkinHolder to null as it's no longer used.
                        checkInCardViewHolder = null;
                        // Every card equal to the given one is removed; after a removal the
                        // counter still advances, so later matches are notified one position too
                        // far.
                        i.remove();
                        notifyItemRemoved(currentPosition);
                        onLoadingFinished();
                    }
                }
                currentPosition++;
            }
        }
    }

    public void removeMyScheduleItem() {
        int currentPosition = 0;
        for (Iterator<FeedAdapterItem> i = mItemList.iterator(); i.hasNext(); ) {
            FeedAdapterItem item = i.next();
            // getCardType is read before the instanceof check, so an object that is not a FeedCard
            // throws ClassCastException here rather than being skipped.
            if (item != null && item.getObject() != null && ((FeedCard) item.getObject()).getCardType() != null && item.getObject() instanceof FeedCard) {
                FeedCard card = (FeedCard) item.getObject();
                if (card.getCardType().equals("my_schedule")){
                    i.remove();
                    notifyItemRemoved(currentPosition);
                    onLoadingFinished();
                }
            }
            currentPosition++;
        }
    }

    /**
     * Removes a range of items from the list.
     *
     * @param positionStart Position of the first item to remove.
     * @param itemCount Number of items to remove.
     */
    public void removeItemsInRange(int positionStart, int itemCount) {
        // subList().clear() throws if the range does not fit; mItemListAll is changed first, so a
        // throw on the displayed list leaves the two out of step.
        mItemListAll.subList(positionStart - 1, positionStart - 1 + itemCount).clear();

        if (mItemList != null) {
            mItemList.subList(positionStart, positionStart + itemCount).clear();
        }

        if (mItemList != null) {
            notifyItemRangeRemoved(positionStart, itemCount);
            onLoadingFinished();
        }
    }

    /**
     * Changes an item from the list and update the recycler View in position specified.
     * It only delete the specified item from position specified and for it a new item.
     *
     * @param card FeedCard to add.
     * @param cardType Specific card type to add.
     * @param position Specific position where the new item will be changed.
     */
    public void changeItem(T card, int cardType, int position) {
        changeItem(new FeedAdapterItem(card, cardType), position);
    }

    /**
     * Changes an item from the list and update the recycler View in position specified.
     * It will only delete the specified item from position specified and for it a new item.
     *
     * @param item Item to add.
     * @param position Specific position where the new item will be changed.
     */
    public void changeItem(FeedAdapterItem item, int position) {
        if (item != null) {
            // Only the displayed list gets the new item; mItemListAll loses the old one and gets
            // nothing back, so it shrinks by one.
            mItemListAll.remove(mItemList.get(position));

            if (mItemList != null) {
                mItemList.remove(position);
                mItemList.add(position, item);
                notifyItemChanged(position);
                onLoadingFinished();
            }
        }
    }

    /**
     * Changes an item from the list and update the recycler View in position specified.
     * It will only delete the specified item from position specified and for it a new item.
     *
     * @param card FeedCard to be changed.
     */
    public void changeItem(T card) {
        if (card != null) {
            int currentPosition = 0;
            for (FeedAdapterItem adapterItem : mItemList) {
                if (adapterItem == null || !(adapterItem.getObject() instanceof FeedCard)) {
                    currentPosition++;
                    continue;
                }

                FeedCard feedCardItem = (FeedCard) adapterItem.getObject();
                if (feedCardItem.equals(card)) {
                    // The matched card is always replaced with a latest check-in view, whatever its
                    // previous type was.
                    changeItem(card, FeedAdapterItem.LATEST_CHECK_IN, currentPosition);
                    return;
                }
                currentPosition++;
            }
        }
    }

    public boolean isEmptyViewShown() {
        // True only for the exact layout built by onFinishedSettingAllItems for an empty feed.
        return mItemList != null && mItemList.size() == 2
                && getItemViewType(0) == 0
                && getItemViewType(1) == 13;
    }

}
