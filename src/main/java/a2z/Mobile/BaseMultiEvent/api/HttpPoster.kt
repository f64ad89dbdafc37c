/*
 * Abstracts a blocking POST call so that callers do not depend on one HTTP client.
 */
package a2z.Mobile.BaseMultiEvent.api

import okhttp3.Headers
import okhttp3.Response

interface HttpPoster {
    /**
     * The JSON body and the query parameters default to empty, and an override inherits these
     * defaults.
     */
    fun postSync(
        headers: Headers, url: String, json: String = "", queryParams: Map<String, String> = emptyMap()
    ): Response
}
