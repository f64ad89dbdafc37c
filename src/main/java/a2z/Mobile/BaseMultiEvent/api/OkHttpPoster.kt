/*
 * Implements HttpPoster with OkHttp. Each call parses the URL, adds the query parameters, wraps
 * the JSON as the request body and runs the call on the calling thread. It returns the raw
 * Response, which the caller owns and must close.
 */
package a2z.Mobile.BaseMultiEvent.api

import a2z.Mobile.BaseMultiEvent.errors.UrlBuildError
import okhttp3.Headers
import okhttp3.HttpUrl
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

class OkHttpPoster(private val client: OkHttpClient) : HttpPoster {

    override fun postSync(
        headers: Headers, url: String, json: String, queryParams: Map<String, String>
    ): Response {
        return execute(buildRequest(headers,url,json,queryParams))
    }

    private fun buildRequest(
        headers: Headers,
        url: String,
        json: String,
        queryParams: Map<String, String>
    ): Request {
        // HttpUrl.parse returns null for strings that are not valid http or https URLs, so a
        // string such as one with no scheme reaches the throw below.
        val urlBuilder = HttpUrl.parse(url)?.newBuilder()

        if (urlBuilder != null) {
            // addQueryParameter percent-encodes each key and value before it is appended.
            queryParams.forEach { (key, value) ->
                urlBuilder.addQueryParameter(key, value)
            }
        }else{
            // UrlBuildError extends Error rather than Exception, so a catch block for Exception
            // does not intercept it.
            throw UrlBuildError("Unable to create urlBuilder with: $url")
        }

        val urlStr = urlBuilder.build().toString()
        val mediaType = MediaType.parse("application/json")
        val body = RequestBody.create(mediaType, json)
        return Request.Builder().headers(headers).url(urlStr).post(body).build()
    }

    private fun execute(request: Request): Response {
        // execute() blocks until the response headers arrive and throws IOException on network
        // failure, so it must not run on the main thread.
        return client.newCall(request).execute()
    }
}
