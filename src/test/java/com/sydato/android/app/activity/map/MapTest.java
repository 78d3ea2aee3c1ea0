package com.sydato.android.app.activity.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.maps.MapView;
import com.sydato.android.R;
import com.sydato.android.app.activity.guide.details.DetailsGuide;
import com.sydato.android.app.activity.guide.details.poi.PoiActivity;
import com.sydato.android.controller.Pin;
import com.sydato.android.model.kml.KMLRouteOverlay;
import com.sydato.android.ui.view.MapSearchView;
import com.sydato.android.util.GlobalsUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MapTest {

    private Context context;

    @Before
    public void downloadGuide() throws Exception {
        context = RuntimeEnvironment.getApplication();
        DetailsGuide.write(context);
        try (FileWriter kml = new FileWriter(GlobalsUtil.GUIDE.getBundle().getFile("route.kml"))) {
            kml.write("<kml><Document><Style><LineStyle><color>ff0000ff</color><width>4</width></LineStyle></Style>"
                    + "<Placemark><LineString><coordinates>13.4,52.5,0 13.5,52.6,0</coordinates></LineString></Placemark></Document></kml>");
        }
    }

    private MapActivity open(Pin... pins) {
        ArrayList<Pin> list = new ArrayList<>();
        for (Pin pin : pins) {
            list.add(pin);
        }
        MapActivity activity = Robolectric.buildActivity(MapActivity.class, MapActivity.getIntent(context, DetailsGuide.ID, list)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void pinnedRegionIsSelectedAndATappedRegionOpensWhatIsThere() {
        MapActivity activity = open(new Pin.Interactive(10, 1));
        assertEquals("Hall A", ((TextView) activity.findViewById(R.id.selection_name)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.selection_view).getVisibility());

        View image = activity.findViewById(R.id.map_image);
        float scale = Math.min(image.getWidth() / 200f, image.getHeight() / 100f);
        float left = (image.getWidth() - 200 * scale) / 2;
        float top = (image.getHeight() - 100 * scale) / 2;
        tap(image, left + 150 * scale, top + 75 * scale);
        assertEquals("Room 201", ((TextView) activity.findViewById(R.id.selection_name)).getText().toString());
        tap(image, left + 150 * scale, top + 10 * scale);
        assertEquals(View.GONE, activity.findViewById(R.id.selection_name).getVisibility());

        tap(image, left + 10 * scale, top + 10 * scale);
        activity.findViewById(R.id.selection_view).performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(PoiActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("5", details.getStringExtra("id"));
    }

    @Test
    public void spinnerSwitchesToTheGoogleMapWithItsRoute() {
        MapActivity activity = open();
        Spinner spinner = (Spinner) activity.findViewById(R.id.spinner);
        assertEquals(3, spinner.getCount());

        spinner.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();

        MapView map = (MapView) activity.findViewById(R.id.map_view);
        assertEquals(View.VISIBLE, map.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.map_image).getVisibility());
        assertTrue(map.getOverlays().get(0) instanceof KMLRouteOverlay);
        assertEquals(View.GONE, activity.findViewById(R.id.selection_view).getVisibility());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void searchDropsThePinsOfTheLocationsFound() {
        MapActivity activity = open();
        activity.onOptionsItemSelected(shadowOf(activity).getOptionsMenu().getItem(0));
        MapSearchView search = (MapSearchView) activity.getActionBar().getCustomView();
        assertTrue(search.isOpen());

        search.setText("room");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        Intent intent = shadowOf(activity).getNextStartedActivity();
        List<Pin> pins = (List<Pin>) intent.getSerializableExtra("pins");
        assertEquals(2, pins.size());
        assertEquals(11, pins.get(0).locationId);
        assertFalse(search.isOpen());
    }

    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }
}
