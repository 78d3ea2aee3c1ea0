package com.sydato.android.app.activity.guide;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.android.Servers;
import com.sydato.android.app.activity.discovery.DiscoveryActivity;
import com.sydato.android.app.activity.discovery.download.DownloadDetailsActivity;
import com.sydato.android.network.DownloadGuide;
import com.sydato.android.persistence.Persistence;
import com.sydato.android.util.GuideSet;

import java.util.ArrayList;

import apiserver.ApiData;
import apiserver.ApiServer;

import org.robolectric.RuntimeEnvironment;

/**
 * The host's part for the guide tests: the stand-ins with their seed data, the app's shared state
 * pointed at this test's files, a guide downloaded as the app downloads it, and the way from the
 * home screen to a guide's download details.
 */
public final class GuideTests {

    private GuideTests() {
    }

    /**
     * Starts the stand-ins and returns the API's first guide, Harbor Tech Summit, not yet
     * downloaded.
     */
    public static ApiData.Guide start() throws Exception {
        Servers.start();
        ApiData.Guide guide = ApiServer.data().guides.get(0);
        // The shared persisted state is cleared so data saved by an earlier test does not carry
        // into this one.
        Persistence.APP_SESSION.clear();
        Persistence.USER_PERSISTENCE.clear();
        Persistence.BUNDLE_LOCATION_PERSISTENCE.clear();
        // This clears what is stored for the guide's own id, so it starts out not downloaded.
        Persistence.clearGuideScope(guide.id);
        // This runs after the clears, so the guide set is built from this test's state.
        GuideSet.initialize(context());
        return guide;
    }

    public static void download(ApiData.Guide guide) {
        // run() does the download on the calling thread. It hands its results to a main-looper
        // handler.
        new DownloadGuide(context(), guide.id, guide.productIdentifier, new Handler(Looper.getMainLooper())).run();
        // Runs what the download posted to the main looper, so it is complete on return.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Searches the home screen for the guide and opens its download details from the result.
     */
    public static DownloadDetailsActivity details(String query) throws Exception {
        DiscoveryActivity home = Servers.launch(DiscoveryActivity.class, null);
        ((TextView) home.findViewById(R.id.search_field)).setText(query);
        final ListView list = (ListView) home.findViewById(R.id.list);
        // The search must find exactly one guide, because position 0 is clicked.
        Servers.await(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(null, 0, 0);
        return Servers.next(home, DownloadDetailsActivity.class);
    }

    /**
     * The row under the view (a menu, popup or page) that shows this text, in the menu level shown
     * last; null where none does.
     */
    public static View row(View parent, String text) {
        ArrayList<View> found = new ArrayList<>();
        parent.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // The last match belongs to the level added last. Its parent is the row, which takes the
        // click.
        return found.isEmpty() ? null : (View) found.get(found.size() - 1).getParent();
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }
}
