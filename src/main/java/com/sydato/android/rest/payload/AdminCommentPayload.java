/*
 * Posting payload fixed to MESSAGE, so it is sent as messaging.message.
 */
package com.sydato.android.rest.payload;

public class AdminCommentPayload extends PostingPayload {

    public AdminCommentPayload(String guideId, int postId, String text, int userId) {
        super(guideId, ContentType.MESSAGE, postId, text, userId);
    }
}
