package com.galdetia.doraemon.network.retrofit;

import com.galdetia.doraemon.service.api.ApiClient;

import retrofit2.Retrofit;

/**
 * Retrofit access for the staff check screen; it shares the instance and settings of {@link ApiClient}.
 */
public class RetrofitClient {
    public static Retrofit retrofit;

    /**
     * retrofit is null until init runs; ApiClient is set up first so both share one instance.
     */
    public static void init() {
        ApiClient.init();
        retrofit = ApiClient.retrofit;
    }
}
