package a2z.Mobile.BaseMultiEvent.rewrite.data.store

/**
 * Application-wide holder of settings; the application keeps the one instance.
 */
class SettingsStore private constructor() {

    companion object {
        private val instance = SettingsStore()

        @JvmStatic
        fun getInstance(): SettingsStore = instance
    }
}
