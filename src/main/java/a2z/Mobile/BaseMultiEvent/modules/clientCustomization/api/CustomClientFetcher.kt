/*
 * Loads a CustomClient by parsing JSON with Gson, either from an HTTP GET made through OkHttp or
 * from a file in the app's assets. fetch dispatches on the config's source. The network path runs
 * synchronously and blocks the calling thread. Errors are thrown to the caller, except in the
 * fallback mode.
 */
package a2z.Mobile.BaseMultiEvent.modules.clientCustomization.api

import a2z.Mobile.BaseMultiEvent.modules.clientCustomization.api.model.CustomClient

import android.content.Context

import com.google.gson.Gson

import okhttp3.OkHttpClient
import okhttp3.Request

class CustomClientFetcher(
    private val serializer: Gson,
    private val client: OkHttpClient,
    private val context: Context
) {

    fun fetch(config: CustomClientConfig) =
        with(config) {
            when(source) {
                ConfigSource.NETWORK -> fetchFromNetwork(url)
                ConfigSource.FILE -> fetchFromFile(filePath)
                ConfigSource.NETWORK_THEN_FILE -> {
                    try {
                        fetchFromNetwork(url)
                    } catch (throwable: Throwable) {
                        // Any failure of the network path falls back to the asset file, including
                        // a non-success status, an I/O error or a JSON parse error.
                        fetchFromFile(filePath)
                    }
                }
            }
        }

    private fun fetchFromNetwork(url: String): CustomClient {
        val request = Request.Builder().url(url).build()

        val response = client.newCall(request).execute()

        return if (response.isSuccessful) {
            serializer.fromJson(response.body()!!.string(), CustomClient::class.java)
        } else {
            // Closes the unread body before throwing. On success, OkHttp's string() consumes the
            // body and closes it.
            response.close()
            throw Error("Unable to fetch customClient data, code: ${response.code()}")
        }
    }

    private fun fetchFromFile(filePath: String): CustomClient {
        val stream = context.assets.open(filePath)
        val fileContent = stream.bufferedReader().use { it.readText() }

        return serializer.fromJson(fileContent, CustomClient::class.java)
    }
}
