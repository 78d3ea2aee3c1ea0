package com.sydato.android.util;

import android.content.Context;
import android.net.Uri;

import com.sydato.android.R;
import com.sydato.android.guide.GuideMenuItem;
import com.sydato.android.guide.GuideMenuItemDao;
import com.sydato.android.persistence.Persistence;

import de.greenrobot.dao.c.l;

import java.util.ArrayList;
import java.util.List;

/**
 * The photo albums of the open guide: its menu items that link to an album, such as
 * sydato://album?id=3.
 */
public class PhotoAlbumUtil {

    public static List<GuideMenuItem> getGuideAlbums(Context context) {
        List<GuideMenuItem> albums = new ArrayList<>();
        List<GuideMenuItem> items = Persistence.GUIDE_SESSION.get(GlobalsUtil.GUIDE_ID).getGuideMenuItemDao()
                .queryBuilder().a(GuideMenuItemDao.Properties.GuideId.a(GlobalsUtil.GUIDE_ID), new l[0]).d();
        for (GuideMenuItem item : items) {
            if (getAlbumId(context, item) != null) {
                albums.add(item);
            }
        }
        return albums;
    }

    public static List<Long> getGuideAlbumIds(Context context) {
        List<Long> ids = new ArrayList<>();
        for (GuideMenuItem album : getGuideAlbums(context)) {
            ids.add(getAlbumId(context, album));
        }
        return ids;
    }

    /**
     * The name of the menu item that links to the album, or null when the guide has none.
     */
    public static String getPhotoAlbumName(Context context, long albumId) {
        for (GuideMenuItem album : getGuideAlbums(context)) {
            if (getAlbumId(context, album) == albumId) {
                return album.getName();
            }
        }
        return null;
    }

    private static Long getAlbumId(Context context, GuideMenuItem item) {
        Uri uri = item.getUrl() == null ? null : Uri.parse(item.getUrl());
        if (uri == null || !context.getString(R.string.url_scheme).equals(uri.getScheme())
                || !"album".equals(uri.getHost())) {
            return null;
        }
        try {
            return Long.valueOf(uri.getQueryParameter("id"));
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
