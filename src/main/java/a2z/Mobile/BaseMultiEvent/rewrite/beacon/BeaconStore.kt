package a2z.Mobile.BaseMultiEvent.rewrite.beacon

import a2z.Mobile.BaseMultiEvent.rewrite.data.domain.Beacon
import a2z.Mobile.BaseMultiEvent.rewrite.data.local.PreferenceStore
import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * The beacons of the current event, kept by [a2z.Mobile.BaseMultiEvent.rewrite.beacon.storage.BeaconPrefsWriter]
 * as a JSON list under "beacons" in the "chirpe_beacons" store.
 */
class BeaconStore private constructor(private val context: Context) {

    fun getBeacons(): List<Beacon> = getBeacons(PreferenceStore.getInstance(context).getPreferences("chirpe_beacons"))

    companion object {
        const val KEY_EVENT_ID = "event_id"
        const val KEY_BEACONS = "beacons"

        @JvmStatic
        fun getInstance(context: Context) = BeaconStore(context.applicationContext)

        /** Nothing stored gives an empty list. */
        @JvmStatic
        fun getBeacons(prefs: SharedPreferences): List<Beacon> {
            val json = prefs.getString(KEY_BEACONS, null) ?: return emptyList()
            return Gson().fromJson(json, object : TypeToken<List<Beacon>>() {}.type)
        }
    }
}
