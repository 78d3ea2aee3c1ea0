/*
 * Binds the map screen's widgets to guide data: a header spinner filled with the guide's maps, a
 * region selection panel, and a search view held as the support action bar's custom view. The
 * constructor opens the guide database and loads the maps, ordered by rank, into the spinner. It
 * wires each widget to one of the three listener fields declared above it, so those fields must
 * exist before the init methods run. Spinner picks go out through the single Listener set by
 * setListener, while a selection click opens the region itself using the guide id. Search is
 * opened by re-binding the action bar and search view and then showing the custom view; closing it
 * hides the custom view again through the search listener.
 */
package com.sydato.android.ui.view;

import android.content.Context;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatSpinner;
import android.view.View;

import com.sydato.android.R;
import com.sydato.android.guide.DaoSession;
import com.sydato.android.guide.GuideMap;
import com.sydato.android.guide.GuideMapDao;
import com.sydato.android.model.RegionSelection;
import com.sydato.android.persistence.GuideDatabase;
import com.sydato.android.util.Guide;

import java.util.List;

import de.greenrobot.dao.Property;

public class MapActivityView {
    private final Context context;
    private final DaoSession session;
    private final GuideMapDao mapDao;

    private final MapSpinner mapSpinner;
    private final SelectionView selectionView;
    private MapSearchView searchView;

    private final Guide guide;
    private final int guideId;

    private Listener listener;
    private final AppCompatActivity activity;

    private ActionBar actionBar;
    private final BaseMapSearchView.Listener searchListener = new BaseMapSearchView.Listener() {
        @Override
        public void onOpen() {

        }

        @Override
        public void onClose() {
            // When the search view reports it closed, the custom view is hidden so the action bar
            // shows its normal content again; openSearch turns it back on.
            actionBar.setDisplayShowCustomEnabled(false);
        }
    };

    private final SelectionView.Listener selectionListener = new SelectionView.Listener() {

        @Override
        public void onClick(RegionSelection selection) {
            // The click is handled here rather than forwarded: the selection opens itself for this
            // guide, using the activity as context.
            selection.open(guideId, context);
        }
    };

    private final HeaderSpinner.Listener<MapSpinner.MapSpinnerItem> spinnerListener
        = new HeaderSpinner.Listener<MapSpinner.MapSpinnerItem>() {
            @Override
            public void onItemClicked(MapSpinner.MapSpinnerItem item) {
                // Spinner clicks that arrive before setListener has been called are dropped.
                if (hasListener()) {
                    listener.onMapSelected(item.getMap());
                }
            }
        };

    public void setSpinnerItem(MapSpinner.MapSpinnerItem spinnerItem) {
        mapSpinner.setSelectedItem(spinnerItem);
    }

    public void showNoSelection() {
        selectionView.showNoSelection();
    }

    public void showSelection() {
        selectionView.show();
    }

    public void hideSelection() {
        selectionView.hide();
    }

    public void setRegionCount(int numRegions) {
        selectionView.setRegionCount(numRegions);
        // A positive count shows the selection panel in its empty state; zero or a negative count
        // hides the panel entirely.
        if (numRegions > 0) {
            showNoSelection();
        } else {
            hideSelection();
        }
    }

    public void setSelection(RegionSelection selection) {
        selectionView.setSelection(selection);
    }

    /** Open the search view. */
    public void openSearch() {
        // Re-fetches the action bar and re-wires its custom view on every call; that step turns
        // the custom view off, so enabling it has to come after, as here.
        initSearchViewAndBar();
        actionBar.setDisplayShowCustomEnabled(true);
        searchView.open();
    }

    /**
     * Returns true only if the search view was open and has now been closed, and false when there
     * was nothing to close.
     */
    public boolean closeSearch() {
        if (searchView.isOpen()) {
            searchView.close();
            return true;
        } else {
            return false;
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public MapActivityView(View view, Guide guide, AppCompatActivity activity) {
        GuideDatabase db = guide.getDatabase(activity);
        this.activity = activity;
        this.context = activity;
        this.session = db.getSession();
        // mapDao has to be set before initMapSpinner, which queries it for the spinner items.
        this.mapDao = session.getGuideMapDao();

        this.mapSpinner = initMapSpinner(view);
        this.selectionView = initSelectionView(view);

        this.guide = guide;
        this.guideId = guide.getGuideId();

        // Runs last because it needs guide and activity assigned; it also leaves the search view
        // hidden until openSearch.
        initSearchViewAndBar();
    }

    private void initSearchViewAndBar() {
        actionBar = initActionBar(activity);
        searchView = initSearchView(guide, guide.getDatabase(activity));
    }

    private ActionBar initActionBar(AppCompatActivity activity) {
        ActionBar actionBar = activity.getSupportActionBar();
        return actionBar;
    }

    private MapSpinner initMapSpinner(View view) {
        View spinnerContainer = view.findViewById(R.id.spinner_container);
        AppCompatSpinner spinner = (AppCompatSpinner) spinnerContainer.findViewById(R.id.spinner);
        MapSpinner mapSpinner = new MapSpinner(spinner);

        mapSpinner.setListener(spinnerListener);

        // Loads every stored map sorted by ascending Rank, so the spinner lists them in rank
        // order; an empty table leaves the spinner without items.
        List<GuideMap> maps = mapDao.queryBuilder().orderAsc(new Property[]{GuideMapDao.Properties.Rank}).list();

        for (GuideMap map : maps) {
            mapSpinner.addItem(new MapSpinner.MapSpinnerItem(map));
        }

        return mapSpinner;
    }

    private SelectionView initSelectionView(View view) {
        SelectionView selectionView = new SelectionView(view.findViewById(R.id.selection_view));
        selectionView.setListener(selectionListener);
        return selectionView;
    }

    private MapSearchView initSearchView(Guide guide, GuideDatabase db) {
        // Requires the activity's support action bar to carry a MapSearchView as its custom view,
        // otherwise the cast fails.
        MapSearchView searchView = (MapSearchView) actionBar.getCustomView();
        actionBar.setDisplayShowCustomEnabled(false);
        searchView.setGuide(guide);
        searchView.setDatabase(db);
        searchView.setListener(this.searchListener);
        return searchView;
    }

    private boolean hasListener() {
        return listener != null;
    }

    public interface Listener {
        void onMapSelected(GuideMap map);
    }
}
