package a2z.Mobile.BaseMultiEvent.utils.prefs

import android.content.Context
import android.content.SharedPreferences
import timber.log.Timber

/**
 * Helper class to deal with context stuff.
 */
class ContextHelper(private val context: Context) : ContextHelperAlt {

    private val defaultPrefName = "default"
    private val prefPrefix = "a2z_"

    /**
     * Saves the value to shared prefs
     * @param prefName the pref name. If null will be defaultPrefName.
     * @param key the key of value to save.
     * @param value the value to save.
     */
    override fun save(prefName: String?, key: String, value: String) {
        try {
            // Files are named prefix plus name, so a null prefName uses the file "a2z_default".
            val prefs: SharedPreferences = getPrefs(prefPrefix, prefName ?: defaultPrefName)
            val editor: SharedPreferences.Editor = prefs.edit()
            editor.putString(key, value)
            // apply() writes in the background, and any exception here is only logged, never
            // thrown.
            editor.apply()
        } catch (e: Throwable) {
            Timber.d(e)
        }
    }

    /**
     * Gets saved value from shared prefs
     * @param prefName the pref name. If null will be defaultPrefName.
     * @param key the key of value.
     * @param defaultValue the default value to return if no value is found
     * @return the saved value or default value if no such value exists
     */
    override fun get(prefName: String?, key: String, defaultValue: String): String {
        // If anything throws, for example when the key holds a non-string value, the caller gets
        // defaultValue.
        var result = defaultValue
        try {
            val prefs: SharedPreferences = getPrefs(prefPrefix, prefName ?: defaultPrefName)
            // getString can still return null, so fall back to defaultValue to keep the result
            // non-null.
            result = prefs.getString(key, defaultValue) ?: defaultValue
        } catch (e: Throwable) {
            Timber.d(e)
        }
        return result
    }

    private fun getPrefs(prefix: String, name: String): SharedPreferences {
        return context.getSharedPreferences("$prefix$name", Context.MODE_PRIVATE)
    }
}
