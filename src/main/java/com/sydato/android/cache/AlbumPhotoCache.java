/*
 * Caches one album's photos in a SnappyDB database named per album, for example "album_photos:42"
 * for album 42, with each photo stored under "album_photos:42:<photoId>". Lists are read back
 * whole or filtered by row, and updateCache stamps each photo with the album id and the current
 * user's like state before storing it.
 */
package com.sydato.android.cache;

import android.content.Context;

import com.sydato.android.rest.model.AlbumPhoto;

import java.util.Iterator;
import java.util.List;

/**
 * Cache the photos from the rest api in snappydb
 *
 */
public class AlbumPhotoCache extends Cache{

    private static final String DB_NAME = "album_photos";

    private long mAlbumId;

    public AlbumPhotoCache(Context context, long albumId) {
        super(context, String.format("%s:%s", DB_NAME, albumId));
        this.mAlbumId = albumId;
    }

    public AlbumPhoto getPhoto(int id) {
        open();
        // Rebuilds the exact key write() uses, so photo 7 is looked up as "album_photos:42:7"; a
        // missing key yields null.
        String key = String.format("%s:%s", mDbName, id);
        AlbumPhoto result = null;
        Object cached = read(key, AlbumPhoto.class);
        if (cached != null && cached instanceof AlbumPhoto) {
            result = (AlbumPhoto) cached;
        }
        close();


        return result;
    }


    public List<AlbumPhoto> getPhotos() {
        return readAll(AlbumPhoto.class);
    }

    public List<AlbumPhoto> getPhotoRow(int rowPosition) {
        List<AlbumPhoto> allPhotos = getPhotos();
        if (allPhotos != null) {
            Iterator<AlbumPhoto> it = allPhotos.iterator();
            while(it.hasNext()) {
                AlbumPhoto photo = it.next();
                // Keeps only photos in the given row. Null entries are left in the list, and the
                // filtered list is not written back to the cache.
                if (photo != null && !photo.getRowPosition().equals(rowPosition)) {
                    it.remove();
                }
            }

        }

        return allPhotos;
    }

    @Override
    protected String generateKey(Object object) {
        AlbumPhoto photo = (AlbumPhoto)object;
        return String.format("%s", photo.getId());
    }

    /**
     * Rewrites the cached photos in place, refreshing their album id and like flags without any
     * download.
     */
    public void updateCache(boolean shouldUpdateLastTimeChecked) {
        updateCache(getPhotos(), shouldUpdateLastTimeChecked);
    }

    /**
     * Updates the photo cache. Optionally updates the last time update check timestamp.
     * @param shouldUpdateLastTimeChecked
     * (true if we downloaded data from the api, false if we simply updated the cache locally)
     */
    public void updateCache(List<AlbumPhoto> photos, boolean shouldUpdateLastTimeChecked) {
        if (photos == null || photos.isEmpty()) {
            return;
        }

        LikeCache likeCache = LikeCache.getLikeCacheForCurrentUser(mContext);

        for (AlbumPhoto photo : photos) {
            if (photo != null) {
                photo.setAlbumId(Long.valueOf(mAlbumId).intValue());
                if (likeCache != null) {
                    photo.setIsLiked(likeCache.isPhotoLiked(photo.getId()));
                }
            }
        }

        if (likeCache != null) {
            likeCache.close();
        }

        // Cache shares one static DB handle, so write() goes through open(), which reopens this
        // album's database if another one is held.
        write(photos);
        if (shouldUpdateLastTimeChecked) {
            updateLastTimeChecked();
        }
        close();
    }
}
