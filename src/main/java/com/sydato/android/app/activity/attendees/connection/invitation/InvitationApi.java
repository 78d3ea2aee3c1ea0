package com.sydato.android.app.activity.attendees.connection.invitation;

import com.sydato.android.app.activity.attendees.connection.Response;
import com.sydato.android.app.activity.attendees.connection.userconnection.UserConnection;

import java.util.List;

import retrofit.Call;
import retrofit.http.DELETE;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.POST;
import retrofit.http.Path;

/**
 * The signed-in user's connection requests, sent and received; the authorization is "GBST " and
 * the session token.
 */
public interface InvitationApi {

    /**
     * Returns pending requests in both directions. Active connections come from UserConnectionApi
     * instead.
     */
    @GET("/api/invitations/")
    Call<List<Invitation>> getInvitations(@Header("Authorization") String authorization);

    /**
     * Form-encoded body: the invitee goes as a user id string and the guide as a numeric id. The
     * answer is the new, still unanswered invitation.
     */
    @FormUrlEncoded
    @POST("/api/invitations/")
    Call<Invitation> sendInvitation(@Header("Authorization") String authorization, @Field("invitee") String inviteeId,
                                    @Field("guide") long guideId);

    /**
     * Turns a received request into a connection.
     */
    @POST("/api/invitations/{id}/accept/")
    Call<UserConnection> acceptInvitation(@Header("Authorization") String authorization, @Path("id") String invitationId);

    /**
     * Withdraws a sent request or declines a received one.
     */
    @DELETE("/api/invitations/{id}/")
    Call<Response> cancelInvitation(@Header("Authorization") String authorization, @Path("id") String invitationId);
}
