/*
 * Declares the user-likes endpoints for Retrofit. Every call sends both an Authorization token and
 * an X-GB-UID header.
 */
package com.sydato.android.rest.api;

import com.sydato.android.rest.model.Like;
import com.sydato.android.rest.payload.LikePayload;
import com.sydato.android.rest.response.GetLikesResponse;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.PATCH;
import retrofit2.http.Path;

public interface LikeApi {

    String PATH = "ua/v2/user-likes/";

    @PATCH(PATH)
    Call<ResponseBody> like(@Header("Authorization") String token,
                  @Header("X-GB-UID") String userId,
                  @Body LikePayload likePayload);

    /**
     * The query string is fixed in the annotation and sent exactly as written.
     */
    @GET(PATH + "?limit=0")
    Call<GetLikesResponse> getLikes(@Header("Authorization") String token,
                                    @Header("X-GB-UID") String userId);

    /**
     * There is no trailing slash, so id 42 requests ua/v2/user-likes/42.
     */
    @GET(PATH + "{id}")
    Call<Like> getLike(@Header("Authorization") String token,
                       @Header("X-GB-UID") String userId,
                       @Path("id") Long id);
}
