/*
 * Declares account endpoints as a Retrofit service interface, all under the relative prefix ua/v1/
 * and resolved against the client's base URL. RestClient can call them by method name.
 */
package com.sydato.android.rest.api;

import com.sydato.android.rest.payload.ChangeCredentialsPayload;
import com.sydato.android.rest.response.GetUserProfileResponse;
import com.sydato.android.rest.response.LoginResponse;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface AccountApi {

    /**
     * Interface fields are implicitly static final, which lets PATH be used inside the annotation
     * strings.
     */
    String PATH = "ua/v1/";

    @POST(PATH + "profile/account/gb/json/")
    Call<ResponseBody> changeCredentials(@Header("Authorization") String token,
                               @Body ChangeCredentialsPayload payload);

    @GET(PATH + "profile/")
    Call<GetUserProfileResponse> getUserProfile(@Header("Authorization") String token);

    /**
     * Sends a multipart form with three named parts. A by-name call through RestClient finds this
     * method only if all three arguments resolve to RequestBody.
     */
    @Multipart
    @POST(PATH + "login/")
    Call<LoginResponse> login(@Part("provider") RequestBody provider,
                              @Part("bundle") RequestBody bundle,
                              @Part("credentials") RequestBody credentials);

    @Multipart
    @POST(PATH + "startresetpassword/")
    Call<ResponseBody> resetPassword(@Part("email") RequestBody email);

}
