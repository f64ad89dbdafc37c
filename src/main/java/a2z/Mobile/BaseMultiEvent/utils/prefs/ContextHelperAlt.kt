/*
 * Saves and reads string values grouped by preference name and key.
 */
package a2z.Mobile.BaseMultiEvent.utils.prefs

interface ContextHelperAlt {
    fun save(prefName: String?, key: String, value: String)
    operator fun get(prefName: String?, key: String, defaultValue: String): String
}
