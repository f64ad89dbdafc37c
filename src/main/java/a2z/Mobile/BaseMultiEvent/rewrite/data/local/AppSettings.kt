package a2z.Mobile.BaseMultiEvent.rewrite.data.local

import a2z.Mobile.BaseMultiEvent.rewrite.data.api.model.A2zXMLRootAdNode

/**
 * Settings the app caches at run time, beside the event's fixed settings in AppConfig.
 */
class AppSettings private constructor() {

    /** The current event's ads, null until the sync has fetched them. */
    var ads: List<A2zXMLRootAdNode.Ad>? = null

    /** Milliseconds each ad banner stays before the next flips in. */
    var adFlipInterval = 5000

    /** Takes the ads (and their interval, if given) the server sent. */
    fun setAds(root: A2zXMLRootAdNode) {
        ads = root.ads.orEmpty()
        root.flipInterval?.let { adFlipInterval = it }
    }

    companion object {
        private val instance = AppSettings()

        @JvmStatic
        fun getInstance(): AppSettings = instance
    }
}
