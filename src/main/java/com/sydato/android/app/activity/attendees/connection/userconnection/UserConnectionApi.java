/*
 * Retrofit declarations for listing the signed-in user's active connections and deleting one; both
 * calls carry the same Authorization header.
 */
package com.sydato.android.app.activity.attendees.connection.userconnection;

import com.sydato.android.app.activity.attendees.connection.Response;

import java.util.List;

import retrofit.Call;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.Path;

/**
 * The signed-in user's active connections; the authorization is "GBST " and the session token.
 */
public interface UserConnectionApi {

    @GET("/api/user-connections/")
    Call<List<UserConnection>> getConnections(@Header("Authorization") String authorization);

    /**
     * Retrofit fills {id} from connectionId; only the answer's status matters, since Response
     * holds no fields.
     */
    @DELETE("/api/user-connections/{id}/")
    Call<Response> removeConnection(@Header("Authorization") String authorization, @Path("id") String connectionId);
}
