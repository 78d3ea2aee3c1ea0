/*
 * Converts a feed Photo into a REST AlbumPhoto by copying fields one by one. A new AlbumPhoto is
 * returned even for null input, so callers get an empty object rather than null.
 */
package com.sydato.android.factory;

import com.sydato.android.feed.model.Photo;
import com.sydato.android.rest.model.AlbumPhoto;
import com.sydato.android.rest.model.ImageDimensions;

public class AlbumPhotoFactory {
    public static AlbumPhoto createAlbumPhoto(Photo photo) {
        AlbumPhoto albumPhoto = new AlbumPhoto();
        if (photo != null) {
            albumPhoto.setUsername(photo.getUsername());
            // The four image URLs are copied only when the photo has an image; otherwise they keep
            // the AlbumPhoto defaults.
            if (photo.getImage() != null) {
                albumPhoto.setSmall(photo.getImage().getSmallUrl());
                albumPhoto.setMedium(photo.getImage().getMediumUrl());
                albumPhoto.setLarge(photo.getImage().getLargeUrl());
                albumPhoto.setThumbnail(photo.getImage().getThumbnailUrl());
            }
            albumPhoto.setUserAvatar(photo.getUserAvatarUrl());
            albumPhoto.setUserGender(photo.getUserGender());
            albumPhoto.setId(photo.getId());
            albumPhoto.setLikeCount(photo.getLikeCount());
            albumPhoto.setUrl(photo.getUrl());
            // Only the English text of the caption is carried over.
            if (photo.getCaption() != null) {
                albumPhoto.setCaption(photo.getCaption().getEnglish());
            }
            albumPhoto.setAlbumId(photo.getAlbumId());
            // Original dimensions come from the photo's own width and height, so they are set
            // whenever the photo is non-null.
            ImageDimensions originalDimensions = new ImageDimensions();
            originalDimensions.setWidth(photo.getWidth());
            originalDimensions.setHeight(photo.getHeight());
            albumPhoto.setOriginalDimensions(originalDimensions);
        }
        return albumPhoto;
    }
}
