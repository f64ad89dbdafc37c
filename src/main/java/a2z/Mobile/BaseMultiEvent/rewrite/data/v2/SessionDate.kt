package a2z.Mobile.BaseMultiEvent.rewrite.data.v2

/**
 * The day a session is held on, as the API sends it; names match the JSON keys for Gson.
 */
data class SessionDate(
        val DateID: Int,
        val Date: String
)
