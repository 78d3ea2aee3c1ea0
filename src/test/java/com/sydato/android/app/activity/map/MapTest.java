/*
 * Robolectric tests of the map screen. They cover selecting regions by pin and by tapping the
 * drawn image, switching a downloaded guide's map to the Google map with its route, and searching
 * for locations. Most tests open DetailsGuide's map through open, handing it pins the way the
 * details screen does; one reaches the map through the guide download flow instead. Taps are
 * down/up event pairs dispatched straight to the image view.
 */
package com.sydato.android.app.activity.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.maps.MapView;
import com.sydato.android.R;
import com.sydato.android.Servers;
import com.sydato.android.app.activity.discovery.download.DownloadDetailsActivity;
import com.sydato.android.app.activity.guide.GuideTests;
import com.sydato.android.app.activity.guide.container.ContainerActivity;
import com.sydato.android.app.activity.guide.details.DetailsGuide;
import com.sydato.android.app.activity.guide.details.poi.PoiActivity;
import com.sydato.android.controller.Pin;
import com.sydato.android.model.kml.KMLRouteOverlay;
import com.sydato.android.ui.view.MapSearchView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MapTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void end() {
        // Runs after every test, failed or not, so servers a test started can't carry into the
        // next one.
        Servers.destroyAll();
    }

    /**
     * The map screen of DetailsGuide, with these pins.
     */
    private MapActivity open(Pin... pins) {
        // The guide is written on every open because the map reads its regions and locations from
        // it.
        DetailsGuide.write(context);
        ArrayList<Pin> list = new ArrayList<>();
        for (Pin pin : pins) {
            list.add(pin);
        }
        // The pins go in as an ArrayList, the serializable list type the intent carries.
        MapActivity activity = Robolectric.buildActivity(MapActivity.class, MapActivity.getIntent(context, DetailsGuide.ID, list)).setup().get();
        // Runs the main-thread work that setup posted, such as layout and the first selection,
        // before views are read.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void pinnedRegionIsSelectedAndATappedRegionOpensWhatIsThere() {
        // The pin for location 10 on map 1 is Hall A, so that region starts selected with its name
        // shown.
        MapActivity activity = open(new Pin.Interactive(10, 1));
        assertEquals("Hall A", ((TextView) activity.findViewById(R.id.selection_name)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.selection_view).getVisibility());

        View image = activity.findViewById(R.id.map_image);
        // The test takes the map as 200 by 100 units, fitted into the view with its aspect kept
        // and centred. For a 400 by 400 view: scale is min(2, 4) = 2, left is 0 and top is (400 -
        // 200) / 2 = 100, so map point (150, 75) lands at pixel (300, 250).
        float scale = Math.min(image.getWidth() / 200f, image.getHeight() / 100f);
        float left = (image.getWidth() - 200 * scale) / 2;
        float top = (image.getHeight() - 100 * scale) / 2;
        // This point lies inside Room 201, which then becomes the selection.
        tap(image, left + 150 * scale, top + 75 * scale);
        assertEquals("Room 201", ((TextView) activity.findViewById(R.id.selection_name)).getText().toString());
        // This point lies in no region, so the selection clears and its name is hidden.
        tap(image, left + 150 * scale, top + 10 * scale);
        assertEquals(View.GONE, activity.findViewById(R.id.selection_name).getVisibility());

        // The top-left corner selects the region of place 5. A tap on the selection panel then
        // starts PoiActivity with "5" as a string extra.
        tap(image, left + 10 * scale, top + 10 * scale);
        activity.findViewById(R.id.selection_view).performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(PoiActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("5", details.getStringExtra("id"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void downloadedGuidesMapFromItsMenuSwitchesToTheGoogleMapWithItsRoute() throws Exception {
        // Downloads and opens the API's first guide. Map only appears once Explore has been
        // tapped, so the test waits for that row.
        GuideTests.download(GuideTests.start());
        DownloadDetailsActivity details = GuideTests.details("harbor tech");
        details.findViewById(R.id.open).performClick();
        ContainerActivity container = Servers.next(details, ContainerActivity.class);
        View menu = container.findViewById(R.id.scroll_view);
        GuideTests.row(menu, "Explore").performClick();
        Servers.await(() -> GuideTests.row(menu, "Map") != null);
        GuideTests.row(menu, "Map").performClick();
        // The intent the container recorded is launched by hand so the map screen runs inside this
        // test.
        MapActivity activity = Servers.launch(MapActivity.class, shadowOf(container).getNextStartedActivity());
        Spinner spinner = (Spinner) activity.findViewById(R.id.spinner);
        // Two maps are offered; selecting the second below switches to the Google map.
        assertEquals(2, spinner.getCount());
        View image = activity.findViewById(R.id.map_image);
        // The native graphics mode set on this test is what makes the bitmap hold real drawn
        // pixels for the colour read below.
        Bitmap drawn = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
        image.draw(new Canvas(drawn));
        assertEquals(0xffcfd8dc, drawn.getPixel(image.getWidth() / 2, image.getHeight() - 2));

        spinner.setSelection(1);
        // The switch is carried out by posted work, so the looper is drained before the views are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();

        MapView map = (MapView) activity.findViewById(R.id.map_view);
        assertEquals(View.VISIBLE, map.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.map_image).getVisibility());
        // The route is the first overlay, and the selection panel stays hidden on the Google map.
        assertTrue(map.getOverlays().get(0) instanceof KMLRouteOverlay);
        assertEquals(View.GONE, activity.findViewById(R.id.selection_view).getVisibility());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void searchDropsThePinsOfTheLocationsFound() {
        MapActivity activity = open();
        // The first options item opens the search view in the action bar.
        activity.onOptionsItemSelected(shadowOf(activity).getOptionsMenu().getItem(0));
        MapSearchView search = (MapSearchView) activity.getActionBar().getCustomView();
        assertTrue(search.isOpen());

        search.setText("room");
        // Submitting with the search action starts a new map intent carrying the pins of the
        // locations that match "room", and closes the search.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        Intent intent = shadowOf(activity).getNextStartedActivity();
        List<Pin> pins = (List<Pin>) intent.getSerializableExtra("pins");
        // Two locations match, and location 11 is first.
        assertEquals(2, pins.size());
        assertEquals(11, pins.get(0).locationId);
        assertFalse(search.isOpen());
    }

    /**
     * Down and up share one timestamp and position, so the view sees a tap rather than a drag or a
     * long press.
     */
    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }
}
