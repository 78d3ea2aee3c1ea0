/*
 * Posting payload fixed to GUIDE, sent with content type core.guide.
 */
package com.sydato.android.rest.payload;

public class PostPayload extends PostingPayload {

    public PostPayload(String guideId, int postId, String text, int userId) {
        super(guideId, ContentType.GUIDE, postId, text, userId);
    }
}
