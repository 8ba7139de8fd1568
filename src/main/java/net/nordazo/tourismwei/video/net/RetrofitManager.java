/*
 * Builds the shared ApiService lazily and caches it in a static field. Gson converts response
 * bodies, and the RxJava2 adapter lets ApiService methods return observables.
 */
package net.nordazo.tourismwei.video.net;

import net.nordazo.tourismwei.video.api.ApiService;
import net.nordazo.tourismwei.video.base.UrlConstant;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The one ApiService of the video screens, at UrlConstant.BASE_URL, made on first use.
 */
public class RetrofitManager {

    private static ApiService service = null;

    /**
     * synchronized so two threads calling at once cannot build two services; every later call
     * returns the cached one.
     */
    public static synchronized ApiService getService() {
        if (service == null) {
            service = new Retrofit.Builder()
                    .baseUrl(UrlConstant.BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(ApiService.class);
        }
        return service;
    }
}
