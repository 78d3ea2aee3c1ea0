/*
 * Builds the JSON body for posting text against an object, translating the ContentType enum into
 * the server's dotted type string and recording product, object id, text and author under their
 * JSON keys.
 */
package com.sydato.android.rest.payload;

import com.google.gson.annotations.SerializedName;

public class PostingPayload {

    private static final String GUIDE = "core.guide";
    private static final String COMMENT = "comment.comment";
    private static final String MESSAGE = "messaging.message";


    public static enum ContentType {
        GUIDE, COMMENT, MESSAGE
    }

    @SerializedName("content_type")
    String mContentType;

    @SerializedName("product_identifier")
    String mProductId;

    @SerializedName("object_id")
    int mObjectId;

    @SerializedName("text")
    String mText;

    @SerializedName("author")
    int mAuthor;

    public PostingPayload(String guideId, ContentType contentType, int objectId, String text, int userId) {
        mProductId = guideId;
        // Switching on a null contentType throws NullPointerException; each enum constant has its
        // own case, so otherwise mContentType is always set.
        switch (contentType) {

            case GUIDE:
                mContentType = GUIDE;
                break;

            case COMMENT:
                mContentType = COMMENT;
                break;

            case MESSAGE:
                mContentType = MESSAGE;
                break;
        }

        mObjectId = objectId;
        mText = text;
        mAuthor = userId;
    }
}
