package a2z.Mobile.BaseMultiEvent.rewrite.data.config

import a2z.Mobile.BaseMultiEvent.A2zApplication
import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * The current event's labels by numeric id, read from the event's synced Label table over the
 * labels file shipped in the app's assets; an unknown id gives an empty text.
 */
class StringProvider private constructor(private val labels: Map<String, String>) {

    fun get(id: Int): String = AppConfig.getInstance().queryCurrentEvent("SELECT Text FROM Label WHERE LabelID = ?", id.toString())
            ?: labels[id.toString()] ?: ""

    companion object {
        private var instance: StringProvider? = null

        @JvmStatic
        @Synchronized
        fun getInstance(context: Context?): StringProvider = instance
                ?: (context ?: A2zApplication.getInstance()).assets.open("labels.json").use {
                    StringProvider(Gson().fromJson(it.reader(), object : TypeToken<Map<String, String>>() {}.type))
                }.also { instance = it }
    }
}
