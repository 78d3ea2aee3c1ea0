/*
 * Checks that feed card JSON parsed with GetFeedResponse's own Gson becomes the matching card
 * classes and view types. It also checks how FeedAdapterItem rows order themselves, and that the
 * adapter builds a holder for a My Schedule row when no session ids are left.
 */
package com.sydato.android.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.FrameLayout;

import com.sydato.android.feed.model.card.AdminPost;
import com.sydato.android.feed.model.card.FeedCard;
import com.sydato.android.feed.model.card.Photos;
import com.sydato.android.feed.model.card.Post;
import com.sydato.android.feed.model.card.SessionCard;
import com.sydato.android.feed.ui.FeedItemAdapter;
import com.sydato.android.rest.response.GetFeedResponse;
import com.sydato.android.util.FeedUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Cards read from the feed take the class and view type that their card_type names, and the
 * adapter's rows sort by view type; a My Schedule row with the schedule empty is a blank one.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedCardTest {

    @Test
    public void cardTypesGiveClassesAndViewTypes() {
        String json = "{\"cards\": [{\"card_type\": \"comment\", \"id\": 3, \"text\": \"Hi\"},"
                + " {\"card_type\": \"admin_post\", \"title\": \"Welcome\"},"
                + " {\"card_type\": \"most_popular_photo\", \"photos\": []},"
                + " {\"card_type\": \"limited_space_session\", \"sessions\": [4]},"
                + " {\"card_type\": \"poll\"}, {\"card_type\": \"join_the_fun\"}]}";
        // The response's own Gson is used so that card_type picks the subclass; a plain Gson would
        // not choose subclasses by that field.
        List<FeedCard> cards = new GetFeedResponse().getGson().fromJson(json, GetFeedResponse.class).getCards();

        // The JSON holds six cards but five are kept: the "poll" entry does not survive parsing.
        assertEquals(5, cards.size());
        assertTrue(cards.get(0) instanceof Post);
        assertTrue(cards.get(1) instanceof AdminPost);
        assertTrue(cards.get(2) instanceof Photos);
        assertEquals(Arrays.asList(4), ((SessionCard) cards.get(3)).getSessionIds());
        List<Integer> viewTypes = new ArrayList<>();
        for (FeedCard card : cards) {
            viewTypes.add(card.getCardViewType());
        }
        // The view types follow card_type in order: comment 1, admin_post 2, most_popular_photo 7,
        // limited_space_session 12, join_the_fun 3.
        assertEquals(Arrays.asList(1, 2, 7, 12, 3), viewTypes);

        // A card built directly with the type "poll" is not dropped by parsing, and it falls back
        // to view type 13.
        FeedCard unknown = new FeedCard();
        unknown.setCardType("poll");
        assertEquals(13, unknown.getCardViewType());
    }

    @Test
    public void rowsSortBannerFirstAndEmptyLast() {
        List<FeedAdapterItem> rows = new ArrayList<>();
        // The rows are added out of order, with null items, so only the view type can decide the
        // sort.
        for (int viewType : new int[] {13, 4, 0, 1}) {
            rows.add(new FeedAdapterItem<>(null, viewType));
        }
        // Rows sort by ascending view type, so 0 comes first and 13 last.
        Collections.sort(rows);

        List<Integer> viewTypes = new ArrayList<>();
        for (FeedAdapterItem row : rows) {
            viewTypes.add(row.getViewType());
        }
        assertEquals(Arrays.asList(0, 1, 4, 13), viewTypes);
        // A row compared with null sorts ahead of it.
        assertTrue(rows.get(0).compareTo(null) < 0);
    }

    @Test
    public void myScheduleRowWithAnEmptyScheduleHasAHolder() {
        // Clearing the stored schedule ids makes the My Schedule row the empty case.
        FeedUtil.removeAllMyScheduleSessionIds();
        Context context = RuntimeEnvironment.getApplication();
        // The FrameLayout only serves as the parent the holder is created against; it is never
        // shown.
        assertNotNull(new FeedItemAdapter<>(context).onCreateViewHolder(new FrameLayout(context), FeedAdapterItem.MY_SCHEDULE));
    }
}
