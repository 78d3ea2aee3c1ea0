/*
 * Retrofit declarations for the catalog search. Both overloads hit the same endpoint, the second
 * adding a category filter, and the answer is parsed into the nested Items, Item and Venue
 * classes.
 */
package com.sydato.android.app.activity.discovery;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

import retrofit.Call;
import retrofit.http.GET;
import retrofit.http.Query;

/**
 * The guide catalog's search, by words in a guide's name, place or code, in all categories or in
 * one.
 */
public interface DiscoveryApi {

    @GET("/service/v2/search/")
    Call<Items> search(@Query("q") String query);

    @GET("/service/v2/search/")
    Call<Items> search(@Query("category") int categoryId, @Query("q") String query);

    class Items {
        public List<Item> data;
    }

    class Item {
        public long id;
        /**
         * SerializedName maps the JSON's snake_case keys onto these camel-case fields; the other
         * fields match their keys by name.
         */
        @SerializedName("product_identifier")
        public String productIdentifier;
        public String name;
        public String icon;
        @SerializedName("guide_version")
        public int guideVersion;
        public Venue venue;
        public Date start;
        public Date end;

        /**
         * Returns the id boxed as a Long.
         */
        public Long getId() {
            return id;
        }
    }

    class Venue {
        public String name;
        public String city;
        public String state;
    }
}
