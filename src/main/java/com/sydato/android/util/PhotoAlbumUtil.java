package com.sydato.android.util;

import android.content.Context;
import android.net.Uri;

import com.sydato.android.guide.GuideMenuItem;
import com.sydato.android.guide.GuideMenuItemDao;
import com.sydato.android.persistence.GuideDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * The photo albums of the open guide: its menu items that link to an album (host "album", the
 * album's id in the "id" query parameter), in menu order.
 */
public class PhotoAlbumUtil {

    private static final String ALBUM_HOST = "album";

    public static List<GuideMenuItem> getGuideAlbums(Context context) {
        List<GuideMenuItem> albums = new ArrayList<>();
        // With no open guide or no database the list is empty.
        GuideDatabase database = GlobalsUtil.GUIDE != null ? GlobalsUtil.GUIDE.getDatabase(context) : null;
        if (database != null) {
            for (GuideMenuItem item : database.getSession().getGuideMenuItemDao().queryBuilder()
                    .orderAsc(GuideMenuItemDao.Properties.Rank).list()) {
                // -1 marks "not an album", so an album with id -1 is never listed.
                if (getAlbumId(item) != -1) {
                    albums.add(item);
                }
            }
        }
        return albums;
    }

    public static List<Long> getGuideAlbumIds(Context context) {
        List<Long> ids = new ArrayList<>();
        for (GuideMenuItem album : getGuideAlbums(context)) {
            // Same order as getGuideAlbums, so ids and albums line up index for index.
            ids.add(getAlbumId(album));
        }
        return ids;
    }

    /**
     * The menu name of the album, or null when the guide has no such album.
     */
    public static String getPhotoAlbumName(Context context, long albumId) {
        for (GuideMenuItem album : getGuideAlbums(context)) {
            if (getAlbumId(album) == albumId) {
                return album.getName();
            }
        }
        return null;
    }

    private static long getAlbumId(GuideMenuItem item) {
        Uri uri = item.getUrl() != null ? Uri.parse(item.getUrl()) : null;
        String id = uri != null && ALBUM_HOST.equals(uri.getHost()) ? uri.getQueryParameter("id") : null;
        try {
            return id != null ? Long.parseLong(id) : -1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
