package a2z.Mobile.BaseMultiEvent.rewrite.data.repository

import a2z.Mobile.BaseMultiEvent.rewrite.data.api.A2ZExpoService
import a2z.Mobile.BaseMultiEvent.rewrite.data.config.AppConfig
import android.content.Context

/**
 * The booths of the current event, read from its database.
 */
class BoothRepository private constructor(
        private val expoService: A2ZExpoService,
        private val appConfig: AppConfig,
        private val context: Context
) {

    /** Forgets what was read for the previous event. */
    fun reset() {}

    companion object {
        private lateinit var instance: BoothRepository

        @JvmStatic
        fun init(expoService: A2ZExpoService, appConfig: AppConfig, context: Context) {
            instance = BoothRepository(expoService, appConfig, context)
        }

        @JvmStatic
        fun getInstance(): BoothRepository = instance
    }
}
