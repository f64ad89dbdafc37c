package a2z.Mobile.BaseMultiEvent.rewrite.data.local

import android.content.Context
import android.content.SharedPreferences

/**
 * Named SharedPreferences stores: "chirpe" for the app, one store per event id, "chirpe_beacons".
 */
class PreferenceStore private constructor(private val context: Context) {

    fun getPreferences(name: String): SharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE)

    fun forEvent(eventId: String): SharedPreferences = getPreferences(eventId)

    fun getString(store: String, key: String): String = getPreferences(store).getString(key, "") ?: ""

    /** Returns the editor with the value put, so more values chain before apply(). */
    fun putString(store: String, key: String, value: String): SharedPreferences.Editor =
            getPreferences(store).edit().putString(key, value)

    companion object {
        @Volatile private var instance: PreferenceStore? = null

        @JvmStatic
        fun getInstance(context: Context): PreferenceStore =
                instance ?: synchronized(this) {
                    instance ?: PreferenceStore(context.applicationContext).also { instance = it }
                }
    }
}
