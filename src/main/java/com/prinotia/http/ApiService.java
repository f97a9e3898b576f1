/*
 * Declares the Retrofit endpoints, each returning the raw response body. list_news sends its
 * offset under the "limit" query name and its count under "difficulty".
 */
package com.prinotia.http;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ApiService {
    @GET("v1/topic/list")
    Call<ResponseBody> list_news(@Query("limit") int offset, @Query("difficulty") int count);

    @GET("v1/sort/list")
    Call<ResponseBody> list_type();

    @GET("v1/topic/list")
    Call<ResponseBody> list_coin();
}
