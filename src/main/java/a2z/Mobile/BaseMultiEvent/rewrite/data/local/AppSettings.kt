package a2z.Mobile.BaseMultiEvent.rewrite.data.local

/**
 * Settings the app caches at run time, beside the event's fixed settings in AppConfig.
 */
class AppSettings private constructor() {

    companion object {
        private val instance = AppSettings()

        @JvmStatic
        fun getInstance(): AppSettings = instance
    }
}
