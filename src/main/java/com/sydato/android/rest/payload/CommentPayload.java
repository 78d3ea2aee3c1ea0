/*
 * Posting payload fixed to COMMENT, sent as comment.comment.
 */
package com.sydato.android.rest.payload;

public class CommentPayload extends PostingPayload {

    public CommentPayload(String guideId, int postId, String text, int userId) {
        super(guideId, ContentType.COMMENT, postId, text, userId);
    }
}
