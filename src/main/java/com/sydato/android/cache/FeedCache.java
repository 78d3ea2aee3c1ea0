/*
 * Caches a guide's feed cards in a SnappyDB database named "feed:<productIdentifier>" and kept
 * inside that guide's bundle folder. Each card's key ends in its card type, which selects the
 * class used to read it back.
 */
package com.sydato.android.cache;

import android.content.Context;

import com.sydato.android.feed.model.card.FeedCard;
import com.sydato.android.persistence.GuideBundle;
import com.sydato.android.rest.response.GetFeedResponse;
import com.snappydb.SnappydbException;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FeedCache extends Cache {

    private static final String DB_NAME = "feed";

    /**
     * The greedy groups leave group 1 as the text after the last colon, so "feed:p1:80:session"
     * gives "session".
     */
    private static final Pattern CARD_TYPE_FROM_KEY_PATTERN = Pattern.compile(".*:.*:.*:(.*)");

    private String mProductIdentifier;

    public FeedCache(Context context, String productIdentifier) {
        super(context, String.format("%s:%s", DB_NAME, productIdentifier));
        mProductIdentifier = productIdentifier;
    }

    public List<FeedCard> getCards() {
        List<FeedCard> result = new ArrayList<>();
        try {
            // Uses mDb without calling open(), so this feed's database must already be open.
            String[] keys = mDb.findKeys(mDbName);

            for (String key : keys) {
                String cardType = parseCardTypeFromKey(key);
                if (cardType != null && GetFeedResponse.sFeedCardTypeMap.containsKey(cardType)) {
                    // Inserting at index 0 reverses the key order returned by findKeys; keys with
                    // unknown card types are skipped.
                    result.add(0, (FeedCard) read(key, GetFeedResponse.sFeedCardTypeMap.get(cardType)));
                }
            }

        } catch (SnappydbException e) {
            e.printStackTrace();
        }


        return result;
    }

    @Override
    protected String getCacheLocationPath(Context context) {
        return GuideBundle.getGuideBundleRootPath(mProductIdentifier, context);
    }

    @Override
    protected String generateKey(Object object) {
        FeedCard card = (FeedCard)object;
        // The base class prefixes this with mDbName, producing
        // "feed:<product>:<score>:<cardType>".
        return String.format("%s:%s", card.getScore(), card.getCardType());
    }

    private String parseCardTypeFromKey(String key) {
        Matcher matcher = CARD_TYPE_FROM_KEY_PATTERN.matcher(key);
        if (matcher.find()) {
            return matcher.group(1);
        }

        return null;
    }
}
