/*
 * Shows one of the guide's maps at a time, ordered by rank, and marks the pins passed in the
 * intent on it. Image maps draw their regions from the database and select a pinned region in the
 * panel below; other maps are Google maps with an optional KML route and dots for non-interactive
 * pins. Map changes come from the spinner through onMapSelected, which skips the map already
 * shown, and region taps come back through onRegionClicked. A new intent replaces the pins and
 * picks the map again.
 */
package com.sydato.android.app.activity.map;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.sydato.android.R;
import com.sydato.android.activity.menu.MenuItems;
import com.sydato.android.app.activity.guide.ModuleActivity;
import com.sydato.android.controller.Pin;
import com.sydato.android.guide.DaoSession;
import com.sydato.android.guide.GuideLocation;
import com.sydato.android.guide.GuideMap;
import com.sydato.android.guide.GuideMapDao;
import com.sydato.android.guide.GuideRegion;
import com.sydato.android.guide.GuideRegionDao;
import com.sydato.android.model.RegionSelection;
import com.sydato.android.model.kml.KMLRoute;
import com.sydato.android.model.kml.KMLRouteOverlay;
import com.sydato.android.ui.view.MapActivityView;
import com.sydato.android.ui.view.MapImageView;
import com.sydato.android.ui.view.MapSpinner;
import com.sydato.android.util.GlobalsUtil;
import com.sydato.android.util.Guide;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.query.WhereCondition;

/**
 * The guide's maps, one at a time as the spinner picks them, with the pins dropped on them. An
 * image map ("Image") shows its regions, and a region tapped is picked in the panel below, which
 * opens what is there; another map is a Google map with its KML route. The action bar searches
 * the locations. Opened by a link (sydato://maps) it shows the open guide's first map.
 */
public class MapActivity extends ModuleActivity implements MapActivityView.Listener, MapImageView.Listener {

    /**
     * Extra key for the list of pins; getIntent takes an ArrayList so that the list can be put as
     * a Serializable.
     */
    private static final String PINS = "pins";

    private Guide guide;
    private DaoSession session;
    private MapActivityView view;
    private MapImageView imageView;
    private MapView mapView;
    private List<Pin> pins = new ArrayList<>();
    private GuideMap map;

    public static Intent getIntent(Context context, int guideId, ArrayList<Pin> pins) {
        return new Intent(context, MapActivity.class).putExtra(GUIDE_ID, guideId).putExtra(PINS, pins);
    }

    @Override
    protected Guide getGuideFromExtras() {
        // Without a guide id extra, as when opened by a link, the globally open guide is used.
        return getIntent().hasExtra(GUIDE_ID) ? super.getGuideFromExtras() : GlobalsUtil.GUIDE;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        guide = getGuideFromExtras();
        // The guide's database session is opened once here and reused by every query in the
        // activity.
        session = guide.getDatabase(this).getSession();
        setContentView(R.layout.activity_map);
        getActionBar().setCustomView(R.layout.view_map_search);
        imageView = (MapImageView) findViewById(R.id.map_image);
        imageView.setListener(this);
        mapView = (MapView) findViewById(R.id.map_view);
        view = new MapActivityView(findViewById(R.id.map_screen), guide, this);
        view.setListener(this);
        // Adds a search action that opens the search in the map screen's view.
        MenuItems.add(menuObservable, new MenuItems.Item(getString(R.string.SEARCH), R.drawable.ic_actionbar_search) {
            @Override
            public void action() {
                view.openSearch();
            }
        }, 0);
        // Pins come from the starting intent; onNewIntent repeats this for each later intent.
        showPins(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent returning the latest intent.
        setIntent(intent);
        showPins(intent);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open search; only when no search was open does the activity handle
        // back itself.
        if (!view.closeSearch()) {
            super.onBackPressed();
        }
    }

    /**
     * Shows the map of the first pin (an Interactive pin's own map, else the first Google map),
     * else the first map.
     */
    @SuppressWarnings("unchecked")
    private void showPins(Intent intent) {
        List<Pin> dropped = (List<Pin>) intent.getSerializableExtra(PINS);
        // A missing extra gives an empty list, so the first map by rank is shown.
        pins = dropped == null ? new ArrayList<Pin>() : dropped;
        List<GuideMap> maps = session.getGuideMapDao().queryBuilder().orderAsc(new Property[]{GuideMapDao.Properties.Rank}).list();
        GuideMap shown = maps.isEmpty() ? null : maps.get(0);
        if (!pins.isEmpty()) {
            Pin first = pins.get(0);
            for (GuideMap each : maps) {
                // For an interactive pin the map with its map id is chosen; any other pin takes
                // the first map that is not an image map. If nothing matches, the first map by
                // rank stays.
                if (first instanceof Pin.Interactive ? each.getId() == ((Pin.Interactive) first).mapId : !isImage(each)) {
                    shown = each;
                    break;
                }
            }
        }
        if (shown != null) {
            // Clearing the current map forces onMapSelected to redraw even when the same map is
            // picked again, so the new pins show.
            map = null;
            onMapSelected(shown);
            // The spinner is set to the map shown; with no maps at all nothing is shown or set.
            view.setSpinnerItem(new MapSpinner.MapSpinnerItem(shown));
        }
    }

    @Override
    public void onMapSelected(GuideMap selected) {
        // Picking the map already shown does nothing; ids are compared as objects.
        if (map != null && map.getId().equals(selected.getId())) {
            return;
        }
        map = selected;
        // The map type is matched against "Image" without regard to case.
        boolean image = isImage(map);
        imageView.setVisibility(image ? View.VISIBLE : View.GONE);
        mapView.setVisibility(image ? View.GONE : View.VISIBLE);
        if (image) {
            showImageMap();
        } else {
            showGoogleMap();
        }
    }

    private void showImageMap() {
        List<GuideRegion> regions = session.getGuideRegionDao().queryBuilder()
                .where(GuideRegionDao.Properties.MapId.eq(map.getId().intValue()), new WhereCondition[0]).list();
        Set<Integer> pinned = new HashSet<>();
        for (Pin pin : pins) {
            // Only interactive pins on this map mark regions, by their location ids.
            if (pin instanceof Pin.Interactive && ((Pin.Interactive) pin).mapId == map.getId()) {
                pinned.add(pin.locationId);
            }
        }
        File file = map.getImage() == null ? null : guide.getBundle().getFile(map.getImage());
        // A map without an image name passes a null bitmap.
        imageView.setMap(file == null ? null : BitmapFactory.decodeFile(file.getPath()), regions, pinned);
        view.setRegionCount(regions.size());
        for (GuideRegion region : regions) {
            if (pinned.contains(region.getLocationId())) {
                // The first region in query order whose location is pinned is selected as if
                // tapped, so the panel opens on it.
                onRegionClicked(region);
                break;
            }
        }
    }

    private void showGoogleMap() {
        // Google maps have no regions, so the region count is reset to 0.
        view.setRegionCount(0);
        // Old overlays are cleared so that the route and dots of a previously shown map don't
        // remain.
        mapView.getOverlays().clear();
        if (map.getKml() != null) {
            // The stream is closed by try-with-resources; a route that fails to open or parse just
            // leaves no route overlay.
            try (InputStream in = new FileInputStream(guide.getBundle().getFile(map.getKml()))) {
                KMLRoute route = KMLRoute.parse(in);
                mapView.getOverlays().add(new KMLRouteOverlay(route.coords, route.style));
            } catch (Exception e) {
                // a route that can't be read is left out
            }
        }
        final List<GeoPoint> points = new ArrayList<>();
        for (Pin pin : pins) {
            GuideLocation location = session.getGuideLocationDao().load((long) pin.locationId);
            // Only non-interactive pins whose location is found and has both coordinates get a
            // dot.
            if (!(pin instanceof Pin.Interactive) && location != null && location.getLatitude() != null && location.getLongitude() != null) {
                // GeoPoint takes microdegrees, e.g. latitude 37.5 becomes 37500000; the cast
                // truncates any fraction.
                points.add(new GeoPoint((int) (location.getLatitude() * 1e6), (int) (location.getLongitude() * 1e6)));
            }
        }
        mapView.getOverlays().add(new Overlay() {
            @Override
            public boolean draw(Canvas canvas, MapView mapView, boolean shadow, long when) {
                // Dots are drawn only in the main pass, not the shadow pass, each projected to
                // screen pixels at every draw with a 12-pixel radius.
                if (!shadow) {
                    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    paint.setColor(0xFFE53935);
                    for (GeoPoint point : points) {
                        Point pixel = mapView.getProjection().toPixels(point, null);
                        canvas.drawCircle(pixel.x, pixel.y, 12, paint);
                    }
                }
                // Returning false asks for no further animated redraw.
                return false;
            }
        });
        // Redraws the map so the new overlays appear.
        mapView.invalidate();
    }

    @Override
    public void onRegionClicked(GuideRegion region) {
        // A null region clears the highlight and shows the panel with nothing selected.
        imageView.setSelected(region);
        if (region == null) {
            view.showNoSelection();
        } else {
            // The panel gets the region together with its location, loaded by the region's
            // location id.
            view.setSelection(new RegionSelection(region, session.getGuideLocationDao().load(region.getLocationId().longValue())));
            view.showSelection();
        }
    }

    private static boolean isImage(GuideMap map) {
        return "Image".equalsIgnoreCase(map.getMapType());
    }
}
