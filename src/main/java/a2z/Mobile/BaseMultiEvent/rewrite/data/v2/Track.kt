package a2z.Mobile.BaseMultiEvent.rewrite.data.v2

/**
 * A track a session belongs to, as the API sends it; names match the JSON keys for Gson.
 */
data class Track(
        val TrackID: Int,
        val Title: String
)
