package a2z.Mobile.BaseMultiEvent.rewrite.buzz.sync

import a2z.Mobile.BaseMultiEvent.rewrite.data.local.PreferenceStore
import a2z.Mobile.BaseMultiEvent.rewrite.data.v2.storage.LocalStorage
import android.content.Context

/**
 * The buzz messages' sync state: which event they are fetched for, and whether the event has
 * beacons (then buzz is also fetched in the background).
 */
object BuzzSync {

    /** Kept in the "buzz_sync" store. */
    @JvmStatic
    fun updateState(context: Context, appName: String, eventId: String, withBeacons: Boolean) {
        PreferenceStore.getInstance(context).putString("buzz_sync", "event_id", eventId)
                .putString("app_name", appName)
                .putBoolean("with_beacons", withBeacons)
                .apply()
    }

    /** Marks the event's buzz list stale, so the next read fetches it from the server. */
    @JvmStatic
    fun refresh(context: Context, eventId: String) {
        val storage = LocalStorage.INSTANCE
        storage.setEvent(eventId.toInt(), storage.getEvent(eventId.toInt()).copy(lastBuzzFetch = 0))
    }
}
