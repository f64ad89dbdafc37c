/*
 * Immutable record for one entry of an event list: ids, descriptive texts, start and end dates
 * kept as strings, links, the downloaded, favorite and premium flags, and a lastUpdated number.
 * Being a data class, its equality, hashing, copy and toString cover all 21 properties.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.data.domain

/**
 * One event of the client's event list (the client customization's events).
 */
data class ChirpeEvent(
        val eventId: Int,
        val externalEventId: Int,
        val name: String?,
        val alias: String?,
        val location: String?,
        val description: String?,
        val industry: String?,
        val city: String?,
        val state: String?,
        val country: String?,
        val startDate: String?,
        val endDate: String?,
        val url: String?,
        val iconUrl: String?,
        val downloaded: Boolean,
        val localPath: String?,
        val favorite: Boolean,
        val keywords: String?,
        val premium: Boolean,
        val shortName: String?,
        val lastUpdated: Long
) {
    companion object {
        /**
         * Static for Java callers. It takes the 21 values in constructor order and adds nothing,
         * so a change to the properties has to be made in both lists.
         */
        @JvmStatic
        fun create(eventId: Int, externalEventId: Int, name: String?, alias: String?, location: String?,
                   description: String?, industry: String?, city: String?, state: String?, country: String?,
                   startDate: String?, endDate: String?, url: String?, iconUrl: String?, downloaded: Boolean,
                   localPath: String?, favorite: Boolean, keywords: String?, premium: Boolean, shortName: String?,
                   lastUpdated: Long) =
                ChirpeEvent(eventId, externalEventId, name, alias, location, description, industry, city, state,
                        country, startDate, endDate, url, iconUrl, downloaded, localPath, favorite, keywords, premium,
                        shortName, lastUpdated)
    }
}
