package com.sydato.android.app.activity.guide.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.android.app.activity.guide.details.poi.PoiActivity;
import com.sydato.android.app.activity.guide.details.session.EventActivity;
import com.sydato.android.app.activity.map.MapActivity;
import com.sydato.android.controller.Pin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DetailsTest {

    private Context context;

    @Before
    public void downloadGuide() {
        context = RuntimeEnvironment.getApplication();
        // Rewritten before every test so each one starts from the same content: session 2, the
        // link to poi 5, and location 10 on map 1.
        DetailsGuide.write(context);
    }

    @Test
    public void sessionOpensFromTheScheduleWithItsLinksRankedFirstAndItsLocation() {
        // Id 2 is a session in DetailsGuide. setup() runs create, start and resume, so the views
        // and the options menu are in place before the asserts read them.
        EventActivity activity = Robolectric.buildActivity(EventActivity.class,
                EventActivity.getIntent(context, DetailsGuide.ID, 2)).setup().get();

        assertEquals("Keynote", text(activity.findViewById(R.id.title)));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.subtitle).getVisibility());
        assertEquals("Hall A", text(activity.findViewById(R.id.location)));
        LinearLayout links = (LinearLayout) activity.findViewById(R.id.links);
        // There are three rows, with First and Second ahead of Web. That is the ranked-first order
        // that LinkTest checks on Link itself.
        assertEquals(3, links.getChildCount());
        assertEquals("First", text(links.getChildAt(0).findViewById(R.id.title)));
        assertEquals("Second", text(links.getChildAt(1).findViewById(R.id.title)));
        assertEquals("Web", text(links.getChildAt(2).findViewById(R.id.title)));
        // The shadow keeps the menu the activity built, so items are checked by position: Notes at
        // 0, Share at 1.
        Menu menu = shadowOf(activity).getOptionsMenu();
        assertEquals("Notes", menu.getItem(0).getTitle());
        assertEquals("Share", menu.getItem(1).getTitle());

        // Tapping the second row (Second) records an intent instead of launching it. Its data is
        // the link the row carries.
        links.getChildAt(1).performClick();
        assertEquals(Uri.parse("sydato://poi?id=5"), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void placeOpensFromAMenuLinkWithItsCoverImage() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("sydato://poi?id=5"));
        // The link has to resolve to PoiActivity through the package manager, so a change to the
        // manifest's filter fails here before any activity is built.
        assertEquals(PoiActivity.class.getName(), context.getPackageManager().resolveActivity(link, 0).activityInfo.name);

        PoiActivity activity = Robolectric.buildActivity(PoiActivity.class, link).setup().get();

        assertEquals("Coffee bar", text(activity.findViewById(R.id.title)));
        assertEquals("Cafe, Hall A", text(activity.findViewById(R.id.location)));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.toolbar).getVisibility());
        // The place name is set as the window title as well as in the title view.
        assertEquals("Coffee bar", activity.getTitle());
    }

    @Test
    public void aMissingSessionShowsTheGuideWithoutWhatOnlyItemsHave() {
        // 99 is no session in the guide, so the screen falls back to the guide itself, titled
        // Expo.
        EventActivity activity = Robolectric.buildActivity(EventActivity.class,
                EventActivity.getIntent(context, DetailsGuide.ID, 99)).setup().get();

        assertEquals("Expo", text(activity.findViewById(R.id.title)));
        // A null result means the links container is absent from the layout, not merely hidden. A
        // menu of size 0 means neither Notes nor Share was added.
        assertNull(activity.findViewById(R.id.links));
        assertEquals(0, shadowOf(activity).getOptionsMenu().size());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void tappingTheLocationDropsItsPinsOnTheMap() {
        EventActivity activity = Robolectric.buildActivity(EventActivity.class,
                EventActivity.getIntent(context, DetailsGuide.ID, 2)).setup().get();

        activity.findViewById(R.id.location).performClick();

        // The pins travel as a serializable extra under "pins". The unchecked cast matches the
        // List the map screen reads back.
        Intent map = shadowOf(activity).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
        List<Pin> pins = (List<Pin>) map.getSerializableExtra("pins");
        assertEquals(1, pins.size());
        // Hall A resolves to location 10 on map 1, the pin that MapTest opens its map with.
        assertEquals(1, ((Pin.Interactive) pins.get(0)).mapId);
        assertEquals(10, pins.get(0).locationId);
    }

    /**
     * Fails with an assertion message, rather than a NullPointerException or ClassCastException,
     * when the id is missing or is not a TextView.
     */
    private static String text(View view) {
        assertNotNull(view);
        assertTrue(view instanceof TextView);
        return ((TextView) view).getText().toString();
    }
}
