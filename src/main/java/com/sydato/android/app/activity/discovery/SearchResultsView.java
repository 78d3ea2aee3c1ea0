/*
 * Runs a discovery search in the background and shows the results in a list. It cross-fades
 * between three views: a loading indicator, the result list and an info message. search() cancels
 * any task still running, then either shows a "too short" message or starts a new Search task.
 * That task shows the loading view in onPreExecute, queries the API in doInBackground and fills
 * the adapter in onPostExecute. Tapping a row records the item's guide version under its id in
 * DownloadGuide.guideVersionsHack and passes the item to the Listener. The child views are found
 * in onFinishInflate, so search() must not run before inflation finishes.
 */
package com.sydato.android.app.activity.discovery;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.android.network.ApiUtil;
import com.sydato.android.network.DownloadGuide;
import com.sydato.android.ui.adapter.ResourceAdapter;
import com.sydato.android.util.DateUtil;
import com.sydato.android.util.GuideSet;
import com.squareup.picasso.Picasso;

import java.util.Collections;
import java.util.List;

import support_retrofit.RetrofitError;
import support_retrofit.SupportRetrofit;

public class SearchResultsView extends FrameLayout implements AdapterView.OnItemClickListener {

    public void search(String query) {

        // Cancelling the earlier task makes its isCancelled() true, so its late result cannot
        // replace the list for a newer query.
        if ( search != null ) {
            search.cancel(true);
        }

        // query must be non-null. A query such as "ab" (length 2) only shows the too-short message
        // and starts no request.
        if ( query.length() < 3 ) {

            infoView.setText(R.string.SEARCH_TOO_SHORT);

            animateAlpha(loadingView, 0).start();
            animateAlpha(listView, 0).start();
            animateAlpha(infoView, 1).start();
        } else {
            this.query = query;

            // An AsyncTask can execute only once, so each query gets a fresh Search instance.
            search = new Search(query);
            search.execute();
        }
    }

    /**
     * Stops any pending task and empties the list. The alpha of the loading, list and info views
     * is left as it was.
     */
    public void clear() {
        if ( search != null ) {
            search.cancel(true);
            search = null;
        }

        adapter.clear();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (listener != null) {
            DiscoveryApi.Item item = adapter.getItem(position);

            // The version is stored before the listener runs, under the id cast to int.
            // isGuideDownloaded also looks guides up by an int id.
            DownloadGuide.guideVersionsHack.put((int) item.id, item.guideVersion);

            listener.onClick(item);
        }
    }

    public SearchResultsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The API and adapter are built here, before inflation, so onFinishInflate can attach the
        // adapter straight away.
        api = ApiUtil.newRetrofit2Api(context, DiscoveryApi.class);
        // A negative value makes doInBackground call the search endpoint without a category.
        categoryId = context.getResources().getInteger(R.integer.category_id);
        adapter = new Adapter();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        listView = (ListView) findViewById(R.id.list);
        loadingView = findViewById(R.id.loadingDiscoverySearchResultsView);
        infoView = (TextView) findViewById(R.id.info);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The keyboard is hidden only when the user starts dragging the list, not on fling
                // or idle state changes.
                if ( scrollState == SCROLL_STATE_TOUCH_SCROLL ) {
                    final InputMethodManager imm = (InputMethodManager)
                            getContext().getSystemService(Context.INPUT_METHOD_SERVICE);;
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    /**
     * Helper method that animates the alpha value of the given 'view' to a
     * given 'toAlpha' value so long as the SDK works so that the animation
     * can be canceled on the new calls. In case the SDK is lower than
     * JELLY_BEAN_MR2, the animation can not be properly canceled, meaning
     * that we should avoid having multiple animations of the alpha
     * property of the same view simultaneously!
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private ObjectAnimator animateAlpha(View view, float toAlpha) {
        final ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", toAlpha);

        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            animator.setAutoCancel(true);
        }

        return animator;
    }

    /**
     * The current task, or null when none is pending; it is reset by clear() and by a completed,
     * uncancelled task.
     */
    private Search search;

    private final DiscoveryApi api;
    private final int categoryId;
    private final Adapter adapter;

    private ListView listView;
    private View loadingView;
    private TextView infoView;
    private Listener listener;

    private String query;

    public interface Listener {
        void onClick(DiscoveryApi.Item item);
    }

    /**
     * One result row; the adapter inflates it from view_discovery_searchresult and fills it
     * through setItem.
     */
    public static class ItemView extends RelativeLayout {
        public void setItem(DiscoveryApi.Item item) {
            nameView.setText(item.name);
            subView.setText(makeDescriptionString(item));

            Picasso.with(getContext())
                    .load(item.icon)
                    .placeholder(R.drawable.guide_icon_placeholder_row)
                    .fit()
                    .into(iconView);

            // INVISIBLE, not GONE, so the check mark keeps its space and row layouts stay aligned.
            checkView.setVisibility(isGuideDownloaded(item) ? VISIBLE : INVISIBLE);
        }

        public ItemView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        protected void onFinishInflate() {
            super.onFinishInflate();

            nameView = (TextView) findViewById(R.id.name);
            subView = (TextView) findViewById(R.id.sub);
            iconView = (ImageView) findViewById(R.id.icon);
            checkView = (ImageView) findViewById(R.id.check);
        }

        private boolean isGuideDownloaded(DiscoveryApi.Item item) {
            return GuideSet.get().getDownloadedWithId(item.getId().intValue()) != null;
        }

        private String makeDescriptionString(DiscoveryApi.Item item) {
            String description = makeDateString(item);

            // && binds tighter than ||, so the bullet is added only when the date is non-empty and
            // the city or the state is non-empty. For example, date D, empty city and state S give
            // "D • S". item.venue must be non-null.
            if ( !(TextUtils.isEmpty(description) || TextUtils.isEmpty(item.venue.city) && TextUtils.isEmpty(item.venue.state)) ) {
                description += " • ";
            }

            // The comma is added only when both city and state are present. City C and state S
            // give "C, S".
            if ( !TextUtils.isEmpty(item.venue.city) ) {
                description += item.venue.city;

                if ( !TextUtils.isEmpty(item.venue.state) ) {
                    description += ", ";
                }
            }

            if ( !TextUtils.isEmpty(item.venue.state) ) {
                description += item.venue.state;
            }

            return description;
        }

        private String makeDateString(DiscoveryApi.Item item) {
            String dateRange;

            // No start gives an empty string, a start alone gives one formatted date-time, and
            // both give a formatted range.
            if ( item.start == null ) {
                dateRange = "";
            } else if ( item.end == null ) {
                dateRange = DateUtil.formatDateTime(getContext(), item.start);
            } else {
                dateRange = DateUtil.formatDateRange(getContext(), item.start, item.end);
            }

            return dateRange;
        }

        private TextView nameView;
        private TextView subView;
        private ImageView iconView;
        private ImageView checkView;
    }

    /**
     * createRow returns the inflated view itself as the row holder. bindView therefore casts it
     * back, so the layout's root must be an ItemView.
     */
    private static class Adapter extends ResourceAdapter<DiscoveryApi.Item> {

        private Adapter() {
            super(R.layout.view_discovery_searchresult);
        }

        @Override
        protected void bindView(Object row, DiscoveryApi.Item item) {
            ((ItemView) row).setItem(item);
        }

        @Override
        protected Object createRow(View view) {
            return view;
        }
    }

    private class Search extends AsyncTask<Void, Void, List<DiscoveryApi.Item>> {

        private final String query;

        /**
         * Runs on the UI thread before the request, switching the display to the loading
         * indicator.
         */
        @Override
        protected void onPreExecute() {
            animateAlpha(loadingView, 1).start();
            animateAlpha(listView, 0).start();
            animateAlpha(infoView, 0).start();
        }

        @Override
        protected List<DiscoveryApi.Item> doInBackground(Void... params) {
            List<DiscoveryApi.Item> result;
           try {
              // A non-negative categoryId selects the category-scoped endpoint. Either way, the
              // list comes from the response's data field.
              result = categoryId >= 0 ? SupportRetrofit.execute(api.search(categoryId, query)).data : SupportRetrofit.execute(api.search(query)).data;
           } catch (RetrofitError error) {
               error.printStackTrace();
               result = Collections.emptyList();
           }
            return result;
        }

        @Override
        protected void onPostExecute(List<DiscoveryApi.Item> data) {
            // A superseded or cleared task leaves the adapter, the views and the search field
            // untouched.
            if ( !isCancelled() ) {
                adapter.setItems(data);

                // The list is hidden and the no-results message shown both when the server returns
                // nothing and after a request failure.
                if ( data.isEmpty() ) {

                    infoView.setText(R.string.GUIDE_DOWNLOAD_NO_RESULTS);

                    animateAlpha(loadingView, 0).start();
                    animateAlpha(listView, 0).start();
                    animateAlpha(infoView, 1).start();
                } else {

                    animateAlpha(loadingView, 0).start();
                    animateAlpha(listView, 1).start();
                    animateAlpha(infoView, 0).start();
                }

                // Only a completed, uncancelled task clears the reference, so a later cancel() in
                // search() or clear() does no work on a finished task.
                search = null;
            }
        }

        private Search(String query) {
            this.query = query;
        }
    }
}
