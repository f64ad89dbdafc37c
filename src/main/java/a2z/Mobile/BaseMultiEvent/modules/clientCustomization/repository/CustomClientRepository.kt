/*
 * Caches the fetched CustomClient as JSON in a preferences store and serves its parts to callers.
 * refreshCustomClient fetches on a background thread and waits for it only when nothing is cached
 * yet. The result is then written under a single key. Every getter re-reads and re-parses that
 * cached string on each call, so the next call sees any later background write. The getters other
 * than getChirpeEvents log failures and swallow them, returning 0, an empty string or null.
 */
package a2z.Mobile.BaseMultiEvent.modules.clientCustomization.repository

import a2z.Mobile.BaseMultiEvent.modules.clientCustomization.api.ConfigSource
import a2z.Mobile.BaseMultiEvent.modules.clientCustomization.api.CustomClientConfig
import a2z.Mobile.BaseMultiEvent.modules.clientCustomization.api.CustomClientFetcher
import a2z.Mobile.BaseMultiEvent.modules.clientCustomization.api.model.CustomClient
import a2z.Mobile.BaseMultiEvent.modules.clientCustomization.api.model.CustomStrings
import a2z.Mobile.BaseMultiEvent.rewrite.data.domain.ChirpeEvent
import a2z.Mobile.BaseMultiEvent.utils.PrefsStore

import android.graphics.Color

import core.logging.ErrorLogger

import com.google.gson.Gson

class CustomClientRepository(
    private val sharedPrefHelper: PrefsStore,
    private val customClientFetcher: CustomClientFetcher,
    private val serializer: Gson
) {

    private val cacheKey = "SP_KEY_CUSTOM_CLIENT"
    private val fileName = "customClient.json"

    fun refreshCustomClient(url: String) {
        // With a cache present, callers keep using it while a network-only refresh runs. With
        // none, the call waits for a fetch that may fall back to the bundled asset, so the cache
        // is filled before returning unless both sources fail.
        if (loadCustomClient() != null)
            fetchAsync(url)
        else
            fetchBlocking(url)
    }

    fun getChirpeEvents(): List<ChirpeEvent>? {
        // Returns null when nothing is cached. Unlike the other getters, parse errors here
        // propagate to the caller. The literal arguments false, null, false and 0L are the same
        // for every event built here.
        return loadCustomClient()
            ?.events
            ?.map {
                with(it) {
                    ChirpeEvent.create(
                        EventID,
                        ExternalEventID,
                        Name,
                        Alias,
                        Location,
                        Description,
                        Industry,
                        City,
                        State,
                        Country,
                        StartDate,
                        EndDate,
                        URL,
                        IconURL,
                        false,
                        null,
                        false,
                        Keywords,
                        Premium,
                        ShortName,
                        0L
                    )
                }
            }
    }

    fun getThemeColor(): Int {
        return try {
            val customClient = loadCustomClient()

            // A missing cache yields 0. A malformed colour string makes parseColor throw, which is
            // logged below and also mapped to 0.
            customClient?.let {
                Color.parseColor(it.configuration.theme_color)
            } ?: 0
        } catch (throwable: Throwable) {
            ErrorLogger.log(throwable)
            0
        }
    }


    fun getLogoUrl(): String {
        return try {
            val customClient = loadCustomClient()
            customClient?.configuration?.logo ?: ""
        } catch (throwable: Throwable) {
            ErrorLogger.log(throwable)
            ""
        }
    }

    fun getSplashPortraitUrl(): String? {
        return try {
            val customClient = loadCustomClient()

            customClient?.configuration?.splash?.portrait_android
        } catch (throwable: Throwable) {
            ErrorLogger.log(throwable)
            null
        }
    }

    fun getStrings(): CustomStrings? {
        return try {
            val customClient = loadCustomClient()

            customClient?.configuration?.strings
        } catch (throwable: Throwable) {
            ErrorLogger.log(throwable)
            null
        }
    }

    private fun loadCustomClient(): CustomClient? {
        val jsonString = sharedPrefHelper.getString(cacheKey, "")

        // An empty string, which is the default when the key is absent, means there is no cache.
        return if (jsonString.isNotEmpty()) {
            serializer.fromJson(jsonString, CustomClient::class.java)
        } else
            null
    }

    private fun createFetchThread(customClientConfig: CustomClientConfig) =
        Thread {
            try {
                val fetchedClient = customClientFetcher.fetch(customClientConfig)
                val jsonString = serializer.toJson(fetchedClient)

                // Only a successful fetch overwrites the cache. On failure, the previous value
                // stays.
                sharedPrefHelper.putString(cacheKey, jsonString)
            } catch (throwable: Throwable) {
                ErrorLogger.log(throwable)
            }
        }

    private fun fetchBlocking(url: String) {
        val customClientConfig = CustomClientConfig(url = url, filePath = fileName, source = ConfigSource.NETWORK_THEN_FILE)
        val fetchThread = createFetchThread(customClientConfig)
        fetchThread.start()
        // join blocks the caller until the fetch thread finishes, whatever its outcome.
        fetchThread.join()
    }

    private fun fetchAsync(url: String) {
        val customClientConfig = CustomClientConfig(url = url, filePath = fileName, source = ConfigSource.NETWORK)
        val fetchThread = createFetchThread(customClientConfig)
        fetchThread.start()
    }
}
