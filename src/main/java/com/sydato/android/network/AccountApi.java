/*
 * Declares the account endpoints for support_retrofit, whose adapter from ApiUtil generates the
 * implementation. Each annotation fixes the HTTP method and path, and how every argument is sent:
 * as a multipart part, query parameter, path segment, header or body. The v1 user endpoints pass
 * the session as a gbst query parameter. The event-connection, schedule-connection, layer-auth and
 * profile-save endpoints send an Authorization header instead. Each method returns the decoded
 * response object directly.
 */
package com.sydato.android.network;

import com.sydato.android.app.activity.edit_settings.RequestBodyAppProfile;
import com.sydato.android.app.activity.guide.details.session.EventLimitedSync;
import com.sydato.android.app.activity.messaging.client.LayerAuthenticationRequest;
import com.sydato.android.model.ConnectionsInSessionResponse;
import com.sydato.android.model.LinkAccountResponse;
import com.sydato.android.model.SaveProfileResponse;
import com.sydato.android.model.ScheduleConnectionsResponse;
import com.sydato.android.model.ServerResponseImpl;
import com.sydato.android.model.UserSignInResponse;

import support_retrofit.client.Response;
import support_retrofit.http.Body;
import support_retrofit.http.DELETE;
import support_retrofit.http.GET;
import support_retrofit.http.Header;
import support_retrofit.http.Multipart;
import support_retrofit.http.POST;
import support_retrofit.http.PUT;
import support_retrofit.http.Part;
import support_retrofit.http.Path;
import support_retrofit.http.Query;
import support_retrofit.mime.TypedFile;
import support_retrofit.mime.TypedString;

/**
 * Methods to retrieve user account related data.
 */
public interface AccountApi {
    /**
     * Sends avatar and cover as file parts next to the name fields. The provider, bundle and
     * credentials triple is the same one used by login and linkAccount.
     */
    @Multipart
    @POST("/ua/v1/user/")
    UserSignInResponse createUser(@Part("avatar") TypedFile avatar,
                                  @Part("cover") TypedFile cover,
                                  @Part("firstName") TypedString firstName,
                                  @Part("lastName") TypedString lastName,
                                  @Part("gender") TypedString gender,
                                  @Part("provider") TypedString providerName,
                                  @Part("bundle") TypedString bundle,
                                  @Part("credentials") TypedString credentials);


    @Multipart
    @POST("/ua/v1/login/")
    UserSignInResponse login(@Part("provider") TypedString providerName,
                             @Part("bundle") TypedString bundle,
                             @Part("credentials") TypedString credentials);

    /**
     * The session is named only by gbst. The String body goes through the adapter's Gson converter
     * like any other body.
     */
    @POST("/ua/v1/logout/")
    ServerResponseImpl logout(@Query("gbst") String gbst, @Body String empty);

    @Multipart
    @POST("/ua/v1/profile/account/")
    LinkAccountResponse linkAccount(@Query("gbst") String gbst,
                                    @Part("provider") TypedString providerName,
                                    @Part("bundle") TypedString bundle,
                                    @Part("credentials") TypedString credentials);

    @DELETE("/ua/v1/profile/")
    ServerResponseImpl deleteMyProfile(@Query("gbst") String gbst);

    /**
     * A v2 endpoint that identifies the caller by the Authorization header, not by gbst.
     */
    @GET("/ua/v2/event-connections/{event_id}/")
    ConnectionsInSessionResponse getConnectionsInSession(@Path("event_id") String eventId,
                                                         @Header("Authorization") String authHeader);

    @GET("/ua/v1/attendance/{guide_id}/")
    CheckInRequest.AttendanceResponse getAttendance(@Path("guide_id") String guideId, @Query("gbst") String gbst);

    /**
     * attending travels as a query string, so the caller must format the value itself.
     */
    @POST("/ua/v1/attendance/{guide_id}/")
    ServerResponseImpl setAttendane(@Path("guide_id") String guideId, @Query("gbst") String gbst, @Query("attending") String attending, @Body String empty);

    /**
     * The path already fixes format=json and limit=0; the guide id is appended as one more query
     * parameter.
     */
    @GET("/ua/v2/schedule_connections/?format=json&limit=0")
    ScheduleConnectionsResponse getScheduleConnections(@Query("guide") String guideId,
                                                       @Header("Authorization") String authHeader);

    @POST("/ua/v1/layer-auth/")
    LayerAuthenticationRequest.LayerAuthResponse getLayerAuthToken(@Header("Authorization") String authHeader,
                                                                   @Body LayerAuthenticationRequest.LayerAuthRequestBody body);


    /**
     * Takes no session or header argument, only the event id in the path.
     */
    @GET("/ua/v2/limited_event/{event_id}/?format=json")
    EventLimitedSync getEventStatus(@Path("event_id") String eventId);

    /**
     * A multipart PUT under /api rather than /ua. Text fields use snake_case part names, and
     * app_profile is sent as a RequestBodyAppProfile object.
     */
    @Multipart
    @PUT("/api/profiles/{user_id}/")
    SaveProfileResponse saveProfile(@Path("user_id") String userId,
                                    @Header("Authorization") String authHeader,
                                    @Part("avatar") TypedFile avatar,
                                    @Part("first_name") TypedString firstName,
                                    @Part("last_name") TypedString lastName,
                                    @Part("phone_number") TypedString phoneNumber,
                                    @Part("gender") TypedString gender,
                                    @Part("app_profile") RequestBodyAppProfile appProfile);

    /**
     * Unlinking is a DELETE on the same path used by linkAccount, with the provider and uuid as
     * query parameters.
     */
    @DELETE("/ua/v1/profile/account/")
    LinkAccountResponse unlinkAccount(@Query("gbst") String gbst,
                                    @Query("provider") String providerName,
                                    @Query("uuid") String uuid);

    /**
     * Returns the raw Response, so the caller must read and parse the body itself; the timestamp
     * is sent as the since query parameter.
     */
    @GET("/ua/v1/guide/{guide_id}/attendees/")
    Response getAttendees(@Path("guide_id") int guideId, @Query("gbst") String gbst,
                          @Query("since") long timestamp);
}
