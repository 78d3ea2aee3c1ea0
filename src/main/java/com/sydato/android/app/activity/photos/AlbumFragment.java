/*
 * Shows one album's photos in an AlbumView and uses a local AlbumPhotoCache as the source the view
 * reads from. When the view is created, it reads the cache if the cache holds photos checked
 * within the last minute; otherwise it requests the album from the server. A successful reply is
 * written into the cache and the view is reloaded, and a failed or unusable reply falls back to
 * the cache. EventBus events for uploads, like syncs, like updates and sign-out start either a
 * server refresh or a cache reload. The options menu offers refresh and, when the arguments allow
 * it, photo upload through PhotoUploader.
 */
package com.sydato.android.app.activity.photos;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.sydato.android.R;
import com.sydato.android.app.fragment.GuideFragment;
import com.sydato.android.cache.AlbumPhotoCache;
import com.sydato.android.controller.Sharer;
import com.sydato.android.controller.analytics.TrackerEvent;
import com.sydato.android.messaging.event.LikeSyncCompleted;
import com.sydato.android.messaging.event.LikeUpdatedEvent;
import com.sydato.android.messaging.event.PhotoUploadEvent;
import com.sydato.android.messaging.event.UserSignedOutEvent;
import com.sydato.android.rest.RestClient;
import com.sydato.android.rest.api.PhotoApi;
import com.sydato.android.rest.model.AlbumPhoto;
import com.sydato.android.util.AnalyticsTrackerUtil;
import com.sydato.android.util.DrawableUtil;
import com.sydato.android.util.GlobalsUtil;
import com.sydato.android.util.PhotoAlbumUtil;
import com.sydato.android.util.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit2.Response;

public class AlbumFragment extends GuideFragment {

    /**
     * A cache checked within this minute counts as fresh, and the network request is skipped.
     */
    private static final long UPDATE_INTERVAL_MS = TimeUnit.MINUTES.toMillis(1);
    private long albumId;
    private AlbumView view;
    private RestClient mClient;
    private PhotoUploader photoUploader;

    /**
     * When set, the next successful album load sends one queued PhotoUpload analytics event and
     * then clears this flag.
     */
    private boolean trackPhotoUpload = false;

    /**
     * A successful upload refetches the album from the server; a failure only shows a toast. Any
     * other event type is ignored.
     */
    public void onEventMainThread(PhotoUploadEvent event) {
        switch (event.getEventType()) {
            case SUCCESS:
                refresh();
                break;
            case FAILURE:
                ToastUtil.showToastBottom(getContext(), R.string.UPLOAD_PHOTO_ERROR);
                break;
        }
    }

    public void onEventMainThread(LikeSyncCompleted event) {
        refresh();
    }

    /**
     * Sign-out and like changes reload from the local cache without a network call.
     */
    public void onEventMainThread(UserSignedOutEvent event) {
        refreshFromCache();
    }

    public void onEventMainThread(LikeUpdatedEvent event) {
        refreshFromCache();
    }

    public void setTrackPhotoUpload(boolean trackPhotoUpload) {
        this.trackPhotoUpload = trackPhotoUpload;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        // refresh always returns true, so both custom items report the selection as handled; any
        // other id goes to the superclass.
        return id == R.id.upload
                ? photoUploader.uploadPhoto(this)
                : (id == R.id.refresh ? refresh() : super.onOptionsItemSelected(item));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // 0 and 2 are the never and always show-as-action values, so refresh sits in the overflow
        // menu while upload stays visible as a tinted icon.
        MenuItemCompat.setShowAsAction(menu.add(Menu.NONE, R.id.refresh, Menu.NONE, R.string.MENU_REFRESH), 0);
        if (canUpload()) {
            MenuItemCompat.setShowAsAction(menu.add(Menu.NONE, R.id.upload, Menu.NONE, R.string.ADD_PHOTO).setIcon(
                DrawableUtil.tint(getContext(), R.drawable.ic_action_add, R.color.navbar_icon_primary)), 2);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The uploader sees every result first; only results it does not handle reach the
        // superclass.
        if(!photoUploader.handleActivityResult(requestCode, resultCode, data, this)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The fragment stays registered from attach to detach, so the onEventMainThread handlers
        // run only while it has an activity.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is retained across configuration changes, so the album id, uploader and
        // client are built once here, while onCreateView runs again for each new view.
        setRetainInstance(true);
        final Album album = Album.fromBundle(getArguments());
        // With no Album in the arguments the id is -1, and that value then goes to the uploader,
        // the cache and the requests.
        albumId = album != null ? album.id : -1;
        photoUploader = new PhotoUploader(albumId);
        mClient = new RestClient(mGetAlbumCallback);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_album, container, false);
        this.view = (AlbumView) view.findViewById(R.id.albumComponent);
        this.view.init(albumId);

        setTitle();
        setHasOptionsMenu(true);

        final AlbumPhotoCache cache = new AlbumPhotoCache(getContext(), albumId);
        // Example: a non-empty cache last checked 30 s ago gives 30000 < 60000, so it counts as
        // fresh and is read locally; after 90 s, or when the cache is empty, the server is asked.
        final boolean fresh = cache != null && cache.count() > 0 && System.currentTimeMillis() - cache.getLastTimeChecked() < UPDATE_INTERVAL_MS;
        if (cache != null) {
            cache.close();
        }
        if (fresh) {
            refreshFromCache();
        } else {
            refresh();
        }
        return view;
    }

    @Override
    protected Sharer.Shareable getShareable() {
        return new AlbumShareable(getContext(), albumId);
    }

    private void setTitle() {
        final Album album = Album.fromBundle(getArguments());
        final String albumName = PhotoAlbumUtil.getPhotoAlbumName(getContext(), album != null ? album.id : -1);
        if (!TextUtils.isEmpty(albumName)) {
            ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(true);
            ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(albumName);
        } else {
            ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
    }

    private boolean canUpload() {
        // Boolean.parseBoolean is true only for the string "true" in any case; a missing key
        // yields null and so false.
        return Boolean.parseBoolean(getArguments().getString("upload"));
    }

    private void trackPhotoUpload(AlbumPhoto photo) {
        if (trackPhotoUpload && photo != null) {
            // The flag is cleared before dequeuing, so only one load is considered even when no
            // event is queued.
            setTrackPhotoUpload(false);
            TrackerEvent trackerEvent = AnalyticsTrackerUtil.dequeueTrackingEvent("PhotoUpload");
            if (trackerEvent != null) {
                AnalyticsTrackerUtil.trackEvent(
                    trackerEvent
                        .addProperty("photo_id", photo.getId())
                        .addProperty("guide_id", GlobalsUtil.GUIDE),
                    GlobalsUtil.GUIDE_OWNER_ID);
            }
        }
    }

    private boolean refresh() {
        // The request is asynchronous, and its result arrives in mGetAlbumCallback, which was
        // given to the client in onCreate. An empty product identifier is sent when no guide is
        // set.
        mClient.requestAsync(PhotoApi.class, "getAlbum", GlobalsUtil.GUIDE != null ? GlobalsUtil.GUIDE.getProductIdentifier() : "", albumId);
        return true;
    }

    private void refreshFromCache() {
        final AlbumPhotoCache cache = new AlbumPhotoCache(getContext(), albumId);
        if (cache != null) {
            cache.updateCache(false);
            cache.close();
        }
        if (this.view != null) {
            this.view.loadPhotos();
        }
    }

    /**
     * This field is set when the instance is constructed, so it already exists when onCreate
     * passes it to the RestClient.
     */
    private RestClient.RestCallback mGetAlbumCallback = new RestClient.RestCallback() {

        @Override
        public void onSuccess(Response<Object> response) {
            // A body that is missing or is not a List is handled like a failure, and the cached
            // photos are shown instead.
            if ((response.body() != null) && (response.body() instanceof List)) {
                List<AlbumPhoto> photos = (List) response.body();
                if (photos != null) {
                    final AlbumPhotoCache cache = new AlbumPhotoCache(getContext(), albumId);
                    if (cache != null) {
                        cache.updateCache(photos, true);
                        cache.close();
                    }
                    if (!photos.isEmpty()) {
                        // The first photo of the new response is the one reported to analytics.
                        trackPhotoUpload(photos.get(0));
                    }
                }
                if (view != null) {
                    view.loadPhotos();
                }
            } else {
                refreshFromCache();
            }
        }

        @Override
        public void onFailure(Response<Object> rawResponse) {
            // Cached photos are shown first so the view is not left empty, and then the error is
            // reported with the response message.
            refreshFromCache();
            mClient.onApiCallFailure(getContext(), rawResponse.message());
        }

        @Override
        public void onFailure(Throwable throwable) {
            refreshFromCache();
            mClient.onApiCallFailure(getContext(), throwable.getLocalizedMessage());
        }
    };


}
