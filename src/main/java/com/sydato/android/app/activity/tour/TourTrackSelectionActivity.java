package com.sydato.android.app.activity.tour;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.sydato.android.R;
import com.sydato.android.model.GuideParams;
import com.sydato.android.persistence.Persistence;
import com.sydato.android.util.GlobalsUtil;
import com.sydato.android.util.Guide;

/**
 * Lists the media tracks of a tour of a downloaded guide. Opened from the guide's menu by a link
 * such as sydato://tour?id=1 (the tour id; the guide is the open one), or with the guide's
 * GuideParams extras and the tour id as the "id" extra, a string, as its rows read them.
 */
public class TourTrackSelectionActivity extends AppCompatActivity {

    /**
     * The tour id, kept as a string extra because the rows read it that way.
     */
    public static final String ID = "id";

    /**
     * Public so the download dialogs can find the guide's files.
     */
    public String productIdentifier;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri link = getIntent().getData();
        // Link values are used only when the caller gave no id extra, so explicit extras win.
        if (link != null && !getIntent().hasExtra(ID)) {
            getIntent().putExtra(ID, link.getQueryParameter(ID));
            // A link names only the tour; the guide is taken to be the open one.
            new GuideParams((int) GlobalsUtil.GUIDE_ID).setAsExtras(getIntent());
        }
        Guide guide = new GuideParams(getIntent().getExtras()).getGuide();
        // The id must be a decimal number; a missing or malformed one makes parseLong throw and
        // the screen fails to open.
        long tourId = Long.parseLong(getIntent().getStringExtra(ID));
        productIdentifier = guide.getProductIdentifier();
        TourPersistence tourPersistence = Persistence.TOUR_PERSISTENCE.get((long) guide.getGuideId());

        setContentView(R.layout.activity_tour_track_selection);
        RecyclerView tracks = (RecyclerView) findViewById(R.id.tourTracks);
        tracks.setLayoutManager(new LinearLayoutManager(this));
        TourTrackRecyclerAdapter adapter = new TourTrackRecyclerAdapter();
        tracks.setAdapter(adapter);
        adapter.setTourMediaTracks(tourPersistence.getGuideTour(tourId), tourPersistence.getTourMediaTracks(tourId));
    }
}
