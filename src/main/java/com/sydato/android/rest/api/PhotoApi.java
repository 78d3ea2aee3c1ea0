/*
 * Declares guide photo endpoints for Retrofit under a path that contains a {productIdentifier}
 * placeholder, so every method must bind it with a matching @Path argument.
 */
package com.sydato.android.rest.api;

import com.sydato.android.rest.model.AlbumPhoto;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface PhotoApi {

    String PATH = "service/v2/guides/{productIdentifier}/photos/";
    String UPLOAD_PHOTO_IMAGE_FILE_PART_NAME = "imgFile";

    /**
     * Example: productIdentifier "abc" and photoId 7 give service/v2/guides/abc/photos/report/7/.
     * The method takes no body argument.
     */
    @POST(PATH +  "report/{photoId}/")
    Call<ResponseBody> reportPhoto(@Path("productIdentifier") String productIdentifier,
                         @Path("photoId") Integer photoId);

    @Multipart
    @POST(PATH + "upload/")
    Call<AlbumPhoto> uploadPhoto(@Header("Authorization") String authToken,
                                 @Path("productIdentifier") String productIdentifier,
                                 @Part("album") RequestBody albumId,
                                 @Part MultipartBody.Part bitmap,
                                 @Part("caption") RequestBody caption);

    /**
     * Retrofit leaves out a null query value, so a null albumId sends no album parameter.
     */
    @GET(PATH)
    Call<List<AlbumPhoto>> getAlbum(@Path("productIdentifier") String productIdentifier,
                                    @Query("album") Long albumId);
}
