/*
 * Builds the APPApi proxy using a lenient Gson converter and an OkHttp client with 60-second
 * connect, read and write timeouts.
 */
package com.android.saharagamesapp.Utility;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    static OkHttpClient.Builder httpClient = new OkHttpClient.Builder()
            .connectTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS);

    /**
     * Lenient parsing lets responses with minor JSON syntax slips parse rather than throw.
     */
    static Gson gson = new GsonBuilder()
            .setLenient()
            .create();


    public static APPApi getClient() {
        // Each call builds a new Retrofit and OkHttpClient from the shared builder, so callers can
        // hold on to the returned proxy and reuse it.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(AppConstent.baseUrl)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(httpClient.build())
                .build();
        return retrofit.create(APPApi.class);
    }

}
