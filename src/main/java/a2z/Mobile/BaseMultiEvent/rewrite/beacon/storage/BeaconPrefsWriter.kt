package a2z.Mobile.BaseMultiEvent.rewrite.beacon.storage

import a2z.Mobile.BaseMultiEvent.rewrite.beacon.BeaconStore
import a2z.Mobile.BaseMultiEvent.rewrite.data.domain.Beacon
import android.content.SharedPreferences
import com.google.gson.Gson

object BeaconPrefsWriter {

    /** Replaces the stored beacons with the event's list in the form [BeaconStore.getBeacons] reads, and applies. */
    @JvmStatic
    fun write(eventId: String, beacons: List<Beacon>, editor: SharedPreferences.Editor) {
        editor.putString(BeaconStore.KEY_EVENT_ID, eventId)
                .putString(BeaconStore.KEY_BEACONS, Gson().toJson(beacons))
                .apply()
    }
}
