package a2z.Mobile.BaseMultiEvent.rewrite.data.local

import android.content.Context

/**
 * The message the app shows for the current event (the event store's "message_display").
 */
class MessageDisplayManager private constructor() {

    var message: String? = null

    companion object {
        private val instance = MessageDisplayManager()

        @JvmStatic
        fun getInstance(context: Context): MessageDisplayManager = instance
    }
}
