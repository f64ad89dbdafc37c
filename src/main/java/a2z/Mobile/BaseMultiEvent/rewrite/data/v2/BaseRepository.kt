/*
 * Gives each repository subclass a ready ExpoServiceApi, built by Retrofit when the subclass is
 * constructed and aimed at the service locator's URL. Requests go through an OkHttp client with
 * two interceptors. A default Gson instance parses the responses, and the coroutine call adapter
 * lets service calls return Deferred values that callers await.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.data.v2

import a2z.Mobile.BaseMultiEvent.utils.ServerInterceptor
import a2z.Mobile.BaseMultiEvent.utils.ServiceLocator
import a2z.Mobile.BaseMultiEvent.utils.v2.ApiInterceptor

import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import com.google.gson.GsonBuilder

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

abstract class BaseRepository(inject: ServiceLocator) {

    // retrofit api service
    private val baseUrl = inject.serviceUrl
    /**
     * Built once per repository instance, so each subclass instance owns its own client and
     * service rather than sharing one.
     */
    protected val expoServiceApi: ExpoServiceApi =
            // setting up gson
            GsonBuilder()
                    .create()
                    .let { gson ->

                        // create service api
                        Retrofit.Builder()
                                .baseUrl(baseUrl)
                                .client(OkHttpClient.Builder().apply {
                                    // OkHttp runs application interceptors in the order they are
                                    // added, so ApiInterceptor sees each request before
                                    // ServerInterceptor does.
                                    addInterceptor(ApiInterceptor())
                                    addInterceptor(ServerInterceptor())
                                }.build())
                                .addCallAdapterFactory(CoroutineCallAdapterFactory())
                                .addConverterFactory(GsonConverterFactory.create(gson))
                                .build()
                                .create<ExpoServiceApi>(ExpoServiceApi::class.java)
                    }
}
