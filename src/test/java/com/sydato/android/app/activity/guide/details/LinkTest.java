/*
 * Tests Link in two ways: its natural ordering, and how Link.parse turns one JSON object into a
 * subtitle, an image URI, a rank and a gb URI. Expected subtitles are built with the same
 * ScheduleUtil and DateUtil formatters the app uses, so the asserts follow the runner's locale
 * instead of fixed strings. Image file URIs are resolved against the "expo" bundle.
 */
package com.sydato.android.app.activity.guide.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sydato.android.persistence.GuideBundle;
import com.sydato.android.util.DateUtil;
import com.sydato.android.util.ScheduleUtil;

import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LinkTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Expected image URIs come from this bundle's getFileUri, the same one parse is handed.
     */
    private final GuideBundle bundle = new GuideBundle("expo", context);

    private Link parse(String json) throws Exception {
        return Link.parse(new JSONObject(json), bundle, context);
    }

    private Link link(String title, Integer rank) {
        // The second argument is left null because only title and rank take part in ordering.
        Link link = new Link(title, null);
        // A null rank leaves the link unranked, which sorts differently from any value given to
        // setRank.
        if (rank != null) {
            link.setRank(rank);
        }
        return link;
    }

    @Test
    public void rankedLinksComeFirstInRankOrderAndTheOthersKeepTheirs() {
        List<Link> links = new ArrayList<>(Arrays.asList(link("a", null), link("b", 2), link("c", 1), link("d", null), link("e", 1)));
        // Collections.sort is stable. With a and d unranked, b at 2, and c and e at 1, the result
        // is c then e (rank 1, input order), then b, then a and d in their input order.
        Collections.sort(links);
        List<String> titles = new ArrayList<>();
        for (Link link : links) {
            titles.add(link.getTitle());
        }
        assertEquals(Arrays.asList("c", "e", "b", "a", "d"), titles);
    }

    @Test
    public void eventLinksShowTheirTimesAndOthersTheirLabelLocalized() throws Exception {
        // Start and end on one day give a time range with the date. Rank 3 and a non-empty gb_url
        // make hasRank and hasGbUri true.
        Link event = parse("{\"title\":\"Keynote\",\"image\":\"k.png\",\"gb_url\":\"sydato://event?id=2\",\"rank\":3,"
                + "\"start\":\"2016-03-03 09:00:00\",\"end\":\"2016-03-03 10:30:00\"}");
        assertEquals(ScheduleUtil.getRangeStringWithDate(context, new LocalDateTime(2016, 3, 3, 9, 0), new LocalDateTime(2016, 3, 3, 10, 30)), event.getSubtitle());
        assertEquals(bundle.getFileUri("k.png"), event.getImage());
        assertTrue(event.hasRank() && event.hasGbUri());

        // An empty end means a single moment formatted against today's date. The empty image,
        // empty gb_url and absent rank make all three checks false.
        Link open = parse("{\"title\":\"Open\",\"image\":\"\",\"gb_url\":\"\",\"start\":\"2016-03-03 09:00:00\",\"end\":\"\"}");
        assertEquals(ScheduleUtil.getDateTimeString(context, new LocalDateTime(2016, 3, 3, 9, 0), LocalDate.now()), open.getSubtitle());
        assertFalse(open.hasImage() || open.hasRank() || open.hasGbUri());

        LocalDateTime nine = new LocalDateTime(2015, 4, 1, 9, 0);
        // With no start, the label is parsed instead. A date with a time, a date alone, and a
        // same-day time range each go to their own localized formatter.
        assertEquals(DateUtil.getLocalizedDateTime(context, nine.toDate()), parse(label("04/01/2015 09:00 AM")).getSubtitle());
        assertEquals(DateUtil.getLocalizedDateString(context, nine.toLocalDate().toDate()), parse(label("04/01/2015")).getSubtitle());
        // The label's end carries only a time, so the expected end is built from 10:30 alone and
        // passed to the same-day range formatter.
        assertEquals(DateUtil.getLocalizedDateTimeRangeSameDay(context, nine.toDate(), new LocalDateTime(1970, 1, 1, 10, 30).toDate()),
                parse(label("04/01/2015 09:00 AM - 10:30 AM")).getSubtitle());
        // A label that matches none of the date forms is kept as the subtitle unchanged.
        assertEquals("Booth 12", parse(label("Booth 12")).getSubtitle());
    }

    private static String label(String label) {
        // Empty image and gb_url, and no start or end, so the label is the only source of the
        // subtitle.
        return "{\"title\":\"t\",\"image\":\"\",\"gb_url\":\"\",\"label\":\"" + label + "\"}";
    }
}
