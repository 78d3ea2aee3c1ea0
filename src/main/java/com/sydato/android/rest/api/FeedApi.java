/*
 * Declares feed and comment endpoints for Retrofit, with paths relative to the base URL and no
 * shared prefix constant. Posts and comments are both created by POSTing to api/comments/. The
 * payload class and the response type tell the variants apart.
 */
package com.sydato.android.rest.api;

import com.sydato.android.feed.model.card.Comment;
import com.sydato.android.feed.model.card.Post;
import com.sydato.android.rest.payload.AdminCommentPayload;
import com.sydato.android.rest.payload.CommentPayload;
import com.sydato.android.rest.payload.PostPayload;
import com.sydato.android.rest.payload.ReportPayload;
import com.sydato.android.rest.response.GetFeedResponse;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface FeedApi {

    @GET("api/feed/{product_identifier}/")
    Call<GetFeedResponse> getFeed(@Path("product_identifier") String productIdentifier);

    @POST("api/comments/")
    Call<Post> createPost(@Header("Authorization") String authorization,
                          @Body PostPayload postPayload);

    /**
     * This overload and the next share a name. A reflective by-name call picks between them by the
     * payload's runtime class.
     */
    @POST("api/comments/")
    Call<Comment> createComment(@Header("Authorization") String authorization,
                                @Body CommentPayload commentPayload);

    @POST("api/comments/")
    Call<Comment> createComment(@Header("Authorization") String authorization,
                                @Body AdminCommentPayload adminCommentPayload);

    /**
     * Identifies the user through the X-GB-UID header instead of Authorization. Example: commentId
     * 7 requests api/comments/7/report/.
     */
    @POST("api/comments/{comment_id}/report/")
    Call<ResponseBody> reportComment(@Header("X-GB-UID") String uid,
                           @Path("comment_id") Integer commentId,
                           @Body ReportPayload reportPayload);

    /**
     * Deletes through the comments path, so a post is addressed by its comment id.
     */
    @DELETE("api/comments/{comment_id}/")
    Call<ResponseBody> deletePost(@Header("Authorization") String authorization,
                                    @Path("comment_id") Integer commentId);
}
