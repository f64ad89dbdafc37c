/*
 * Stores and reads string values in one private SharedPreferences file, called "default", using
 * the application context.
 */
package a2z.Mobile.BaseMultiEvent.utils

import android.app.Application
import android.content.Context

class PrefsStore(private val appContext: Application) {

    private val prefsName = "default"

    fun putString(key: String, value: String) {
        appContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE)?.let {
            with (it.edit()) {
                putString(key, value)
                // apply() updates the in-memory values at once and writes them to disk in the
                // background.
                apply()
            }
        }
    }

    fun getString(key: String, default: String): String {
        // Returns the caller's default when the key is absent.
        return appContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE)?.getString(key, default) ?: default
    }

}
