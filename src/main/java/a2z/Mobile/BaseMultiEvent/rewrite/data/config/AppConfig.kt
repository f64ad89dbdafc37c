package a2z.Mobile.BaseMultiEvent.rewrite.data.config

import a2z.Mobile.BaseMultiEvent.A2zApplication
import a2z.Mobile.BaseMultiEvent.rewrite.data.database.AppDataSource
import a2z.Mobile.BaseMultiEvent.rewrite.data.local.PreferenceStore
import android.content.res.ColorStateList
import android.graphics.Color
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * The current event's settings (AppName, DBGUID, ExternalEventId, EventId, ThemeColor, ...), read
 * from the event's synced Setting table; a setting the event has not synced comes from the
 * settings file shipped in the app's assets. Read anew on each call, so a new current event or a
 * new sync is seen at once.
 */
class AppConfig private constructor(private val settings: Map<String, String>) {

    fun getString(key: String): String =
            queryCurrentEvent("SELECT Value FROM Setting WHERE Name = ?", key) ?: settings[key] ?: ""

    /**
     * The first column of the query's first row in the current event's database (the "chirpe"
     * store's current_event_id, else the shipped EventId), or null without a row.
     */
    fun queryCurrentEvent(sql: String, vararg args: String): String? {
        val app = A2zApplication.getInstance()
        val eventId = PreferenceStore.getInstance(app).getString("chirpe", "current_event_id").ifEmpty { settings["EventId"].orEmpty() }
        return AppDataSource.getInstance(app).getDatabase(eventId).query(sql, *args).use { if (it.moveToFirst()) it.getString(0) else null }
    }
    fun getInt(key: String): Int = getString(key).toIntOrNull() ?: 0

    fun getBoolean(key: String): Boolean = getString(key).toBoolean()

    /** A "#RRGGBB" setting as a colour; 0 when absent or unparseable. */
    fun getColor(key: String): Int = try {
        Color.parseColor(getString(key))
    } catch (e: IllegalArgumentException) {
        0
    }

    /**
     * The theme colour as a background tint: a pressed control shows the colour at the given
     * darkening step (each step 20 % darker), an idle one the colour itself.
     */
    fun getColorStateList(pressedDarkening: Int): ColorStateList {
        val color = getColor("ThemeColor")
        val hsv = FloatArray(3).also { Color.colorToHSV(color, it) }
        hsv[2] = hsv[2] * (1f - 0.2f * pressedDarkening)
        return ColorStateList(arrayOf(intArrayOf(android.R.attr.state_pressed), intArrayOf()),
                intArrayOf(Color.HSVToColor(hsv), color))
    }

    companion object {
        private var instance: AppConfig? = null

        @JvmStatic
        @Synchronized
        fun getInstance(): AppConfig = instance ?: A2zApplication.getInstance().assets.open("settings.json").use {
            AppConfig(Gson().fromJson(it.reader(), object : TypeToken<Map<String, String>>() {}.type))
        }.also { instance = it }
    }
}
