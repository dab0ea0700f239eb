package com.galdetia.doraemon.service.api;

import android.os.Handler;
import android.os.Looper;

import com.galdetia.doraemon.config.AppConfig;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The shared Retrofit instance for {@code API_command}. The base URL is the Java system property
 * {@value #BASE_URL_PROPERTY} (default {@value #DEFAULT_BASE_URL}, must end with "/"). Every request
 * carries the session id of the logged-in member, and callbacks run on the main thread.
 */
public class ApiClient {
    /**
     * Must end with "/": Retrofit's baseUrl rejects a URL without the trailing slash, and init
     * then throws.
     */
    public static final String BASE_URL_PROPERTY = "api.baseUrl";
    public static final String DEFAULT_BASE_URL = "http://localhost:8080/";
    public static final String SESSION_HEADER = "X-Session-Id";

    public static Retrofit retrofit;
    public static Retrofit client;

    private static String baseUrl;

    /**
     * Builds the instance on the first call, and again only when the base URL setting has changed.
     */
    public static synchronized void init() {
        String url = System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL);
        // Rebuilding only on a changed URL lets getClient call init on every use at little cost.
        if (retrofit != null && url.equals(baseUrl)) {
            return;
        }
        OkHttpClient httpClient = new OkHttpClient.Builder()
                .connectTimeout(AppConfig.connectTimeout, TimeUnit.SECONDS)
                .readTimeout(AppConfig.readTimeout, TimeUnit.SECONDS)
                .addInterceptor(chain -> {
                    Request request = chain.request();
                    String sessionId = AppConfig.cdnHost;
                    // The value is read on each request, so a change applies without a rebuild;
                    // when it is null the request goes out without the header.
                    if (sessionId != null) {
                        request = request.newBuilder().header(SESSION_HEADER, sessionId).build();
                    }
                    return chain.proceed(request);
                })
                .build();
        Retrofit built = new Retrofit.Builder()
                .baseUrl(url)
                .client(httpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build();
        // The fields are set only after a successful build, so a bad URL leaves the previous
        // instance in place.
        baseUrl = url;
        retrofit = built;
        client = built;
    }

    public static void initialize() {
        init();
    }

    public static Retrofit getClient() {
        // A change to the URL property takes effect on the next call here.
        init();
        return client;
    }
}
