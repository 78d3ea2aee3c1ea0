/*
 * Shows an album's photos in a GalleryFragmentView with one of them selected, and lets the user
 * report the current photo. Each time it resumes, it either reads the AlbumPhotoCache, when the
 * cache holds photos checked within the last minute, or requests the album and writes the reply
 * into the cache. Either way, mPhotos is read back from the cache and passed to the view with a
 * selected index. One RestClient serves both the album request and the report, so its callback is
 * swapped just before each request.
 */
package com.sydato.android.app.activity.photos;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.sydato.android.R;
import com.sydato.android.app.fragment.ModuleFragment;
import com.sydato.android.cache.AlbumPhotoCache;
import com.sydato.android.rest.RestClient;
import com.sydato.android.rest.api.PhotoApi;
import com.sydato.android.rest.model.AlbumPhoto;
import com.sydato.android.util.GlobalsUtil;
import com.sydato.android.util.ToastUtil;

import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit2.Response;

public class GalleryFragment extends ModuleFragment {

    private static final long UPDATE_INTERVAL_MS = TimeUnit.MINUTES.toMillis(1);
    private long albumId;
    private GalleryFragmentView view;
    private RestClient mClient;
    /**
     * Holds the photos as last read from the cache. It is null until the first load, and
     * getSelectedIndex then falls back to the index argument.
     */
    private List<AlbumPhoto> mPhotos;
    private int selectedIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        albumId = getArguments().getLong("albumId");
        mClient = new RestClient();
    }

    private int getSelectedIndex() {
        // A photoId argument wins over the index argument. Example: photos with ids 7, 9 and 12
        // and photoId 9 give 1; if no photo has id 9, the index argument is used, or -1 when it is
        // absent.
        Bundle bundle = getArguments();
        if (mPhotos != null && bundle.containsKey("photoId")) {
            long photoId = bundle.getLong("photoId");
            for (int i = 0; i < mPhotos.size(); i++) {
                AlbumPhoto photo = mPhotos.get(i);
                if (photo != null && photoId == photo.getId()) {
                    return i;
                }
            }
        }

        return bundle.getInt("index", -1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.view = GalleryFragmentView.inflate(inflater, container, savedInstanceState);
        this.view.setGuideId(GlobalsUtil.GUIDE_ID);
        return view.getView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // This check runs on every resume, so coming back to the gallery after more than a minute
        // refetches the album.
        final AlbumPhotoCache cache = new AlbumPhotoCache(getContext(), albumId);
        final boolean fresh = cache != null && cache.count() > 0 && System.currentTimeMillis() - cache.getLastTimeChecked() < UPDATE_INTERVAL_MS;
        cache.close();
        if (fresh) {
            refreshFromCache();
        } else {
            // The shared client may still hold the report callback, so the album callback is set
            // before this request.
            mClient.setCallback(mGetAlbumCallback);
            mClient.requestAsync(PhotoApi.class, "getAlbum", GlobalsUtil.GUIDE != null ? GlobalsUtil.GUIDE.getProductIdentifier() : "", albumId);
        }
    }

    private RestClient.RestCallback mGetAlbumCallback = new RestClient.RestCallback() {

        @Override
        public void onSuccess(Response<Object> rawResponse) {
            if ((rawResponse.body() != null) && (rawResponse.body() instanceof List)) {
                List<AlbumPhoto> photos = (List<AlbumPhoto>) rawResponse.body();
                final AlbumPhotoCache cache = new AlbumPhotoCache(getContext(), albumId);
                if (cache != null) {
                    cache.updateCache(photos, true);
                    // The list shown is read back from the cache after the update, not taken
                    // straight from the response.
                    mPhotos = cache.getPhotos();
                    cache.close();
                }
                refreshView();
            } else {
                // A body that is not a List falls back to whatever the cache already holds.
                refreshFromCache();
            }
        }

        @Override
        public void onFailure(Response<Object> rawResponse) {
            // Cached photos are shown before the error is reported.
            refreshFromCache();
            mClient.onApiCallFailure(getContext(), rawResponse.message());
        }

        @Override
        public void onFailure(Throwable throwable) {
            refreshFromCache();
            mClient.onApiCallFailure(getContext(), throwable.getLocalizedMessage());
        }
    };

    /**
     * Used as the positive button of the report dialog; the negative button has no listener and
     * only closes the dialog.
     */
    private final DialogInterface.OnClickListener onConfirmReport = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            onConfirmReport();
        }

    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.report_photo) {
            showReportPhotoConfirmDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        addReportPhotoButton(menu);
    }

    private void addReportPhotoButton(Menu menu) {
        if (menu.findItem(R.id.report_photo) == null) {
            // Order 103 with never-as-action places the report entry in the overflow menu, and the
            // findItem check keeps a repeated menu creation from adding it twice.
            MenuItemCompat.setShowAsAction(menu.add(Menu.NONE, R.id.report_photo, 103,  R.string.REPORT_PHOTO), MenuItem.SHOW_AS_ACTION_NEVER);
        }
    }

    private void addDownloadPhotoButton(Menu menu) {
        if (menu.findItem(R.id.download_photo) == null) {
            MenuItemCompat.setShowAsAction(menu.add(Menu.NONE, R.id.download_photo, 104,  R.string.DOWNLOAD_PHOTO), MenuItem.SHOW_AS_ACTION_NEVER);
        }
    }

    /**
     * A report is sent only after this confirmation, from the positive button.
     */
    private Dialog showReportPhotoConfirmDialog() {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.CONFIRM)
                .setMessage(R.string.PHOTO_REPORT)
                .setPositiveButton(R.string.CONFIRM_REPORT, onConfirmReport)
                .setNegativeButton(R.string.CANCEL, null)
                .show();
    }

    private void onConfirmReport() {
        reportPhoto();
    }

    private void reportPhoto() {
        mClient.setCallback(mReportPhotoCallback);
        // This replaces the album callback on the shared client. The photo id sent is -1 when
        // there is no view or no current photo.
        mClient.requestAsync(PhotoApi.class, "reportPhoto",
                GlobalsUtil.GUIDE != null ? GlobalsUtil.GUIDE.getProductIdentifier() : "",
                view != null && view.getCurrentPhoto() != null ? view.getCurrentPhoto().getId() : -1
        );
    }

    private RestClient.RestCallback mReportPhotoCallback = new RestClient.RestCallback() {

        @Override
        public void onSuccess(Response<Object> rawResponse) {
            ToastUtil.showToastBottom(getContext(), R.string.REPORTED_SUCCESSFULLY);
        }

        @Override
        public void onFailure(Response<Object> rawResponse) {
            mClient.onApiCallFailure(getContext(), rawResponse.message());
        }

        @Override
        public void onFailure(Throwable throwable) {
            mClient.onApiCallFailure(getContext(), throwable.getLocalizedMessage());
        }
    };

    private void refreshFromCache() {
        final AlbumPhotoCache cache = new AlbumPhotoCache(getContext(), albumId);
        if (cache != null) {
            cache.updateCache(false);
            mPhotos = cache.getPhotos();
            cache.close();
            refreshView();
        }
    }

    private void refreshView() {
        // The index is recomputed on every refresh, so the selection follows the photoId argument
        // even when the order of the list changes.
        selectedIndex = getSelectedIndex();
        if (this.view != null) {
            // This is skipped until onCreateView has built the view.
            this.view.setPhotos(mPhotos, selectedIndex);
        }
    }
}
