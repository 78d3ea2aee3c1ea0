/*
 * Wraps the inflated gallery layout around a ViewPager. The pager's pages come from an anonymous
 * PagerAdapter that reads a private list of photos. setPhotos replaces that list, rebuilds the
 * pages and can jump to a chosen photo. getCurrentPhoto reads the photo of the page now showing.
 * The guide id set beforehand decides whether each page offers sharing.
 */
package com.sydato.android.app.activity.photos;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sydato.android.R;
import com.sydato.android.rest.model.AlbumPhoto;

import java.util.ArrayList;
import java.util.List;

/**
 * The gallery's pager: one GalleryPhotoView page per photo.
 */
public class GalleryFragmentView {

    private final View view;
    private final ViewPager pager;
    /**
     * A private copy: later changes to the caller's list do not reach the pager unless setPhotos
     * is called again.
     */
    private final List<AlbumPhoto> photos = new ArrayList<>();
    private long guideId;

    private GalleryFragmentView(View view) {
        this.view = view;
        this.pager = (ViewPager) view.findViewById(R.id.pager);
        // The adapter field's initializer runs before this constructor body, so the adapter is
        // already set even though its declaration comes later.
        pager.setAdapter(adapter);
    }

    public static GalleryFragmentView inflate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new GalleryFragmentView(inflater.inflate(R.layout.fragment_gallery, container, false));
    }

    public View getView() {
        return view;
    }

    /**
     * Photos are shared only from a guide that has an id.
     */
    public void setGuideId(long guideId) {
        this.guideId = guideId;
    }

    public void setPhotos(List<AlbumPhoto> photos, int selectedIndex) {
        this.photos.clear();
        if (photos != null) {
            this.photos.addAll(photos);
        }
        adapter.notifyDataSetChanged();
        // An out-of-range index leaves the pager where it is. For example, index 5 with 3 photos
        // does not move it.
        if (selectedIndex >= 0 && selectedIndex < this.photos.size()) {
            pager.setCurrentItem(selectedIndex, false);
        }
    }

    public AlbumPhoto getCurrentPhoto() {
        int index = pager.getCurrentItem();
        // The pager can report item 0 while the list is empty, so null is returned instead of
        // reading past the end.
        return index < photos.size() ? photos.get(index) : null;
    }

    private final PagerAdapter adapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page = LayoutInflater.from(container.getContext()).inflate(R.layout.gallery_photo, container, false);
            AlbumPhoto photo = photos.get(position);
            // A null photo gets album id -1. Sharing is offered only when guideId is above 0.
            new GalleryPhotoView(page, photo != null ? photo.getAlbumId() : -1).showPhoto(photo, guideId > 0);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page view is also its own key object, as returned by instantiateItem.
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged drop and rebuild every page, so no page
            // keeps showing a photo from the previous list.
            return POSITION_NONE;
        }
    };
}
