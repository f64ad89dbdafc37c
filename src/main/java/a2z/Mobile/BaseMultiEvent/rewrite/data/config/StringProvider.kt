package a2z.Mobile.BaseMultiEvent.rewrite.data.config

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * The event's labels by numeric id, read once from the shipped assets/labels.json.
 */
class StringProvider private constructor(private val labels: Map<String, String>) {

    /** An unknown id gives an empty text. */
    fun get(id: Int): String = labels[id.toString()] ?: ""

    companion object {
        private var instance: StringProvider? = null

        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): StringProvider = instance ?: context.assets.open("labels.json").reader().use {
            StringProvider(Gson().fromJson(it, object : TypeToken<Map<String, String>>() {}.type))
        }.also { instance = it }
    }
}
