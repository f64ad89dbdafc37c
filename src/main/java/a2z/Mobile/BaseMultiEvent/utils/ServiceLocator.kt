/*
 * Gives the app one shared place to reach its services, repositories, settings and device values.
 * Apart from serviceUrl, every property is a getter evaluated on each access. Each access
 * delegates to another singleton or to the application, so results follow the current state and
 * are not cached. Event-scoped values such as sharedPreferences and briteDatabase are built from
 * eventId, which comes from localStorage, so changing the current event changes what they return.
 */
package a2z.Mobile.BaseMultiEvent.utils

import a2z.Mobile.BaseMultiEvent.A2zApplication
import a2z.Mobile.BaseMultiEvent.rewrite.analytics.AnalyticsLogger
import a2z.Mobile.BaseMultiEvent.rewrite.analytics.AnalyticsManager
import a2z.Mobile.BaseMultiEvent.rewrite.data.config.AppConfig
import a2z.Mobile.BaseMultiEvent.rewrite.data.database.AppDataSource
import a2z.Mobile.BaseMultiEvent.rewrite.data.local.PreferenceStore
import a2z.Mobile.BaseMultiEvent.rewrite.data.api.A2ZExpoService
import a2z.Mobile.BaseMultiEvent.rewrite.data.repository.BoothRepository
import a2z.Mobile.BaseMultiEvent.rewrite.data.repository.RegistrationService
import a2z.Mobile.BaseMultiEvent.rewrite.data.repository.SessionRepository
import a2z.Mobile.BaseMultiEvent.rewrite.data.v2.EventRepository
import a2z.Mobile.BaseMultiEvent.rewrite.data.v2.UserRepository
import a2z.Mobile.BaseMultiEvent.rewrite.data.v2.storage.LocalStorage

import android.content.Context
import android.content.SharedPreferences
import android.provider.Settings

import com.squareup.sqlbrite2.BriteDatabase
import com.squareup.picasso.Picasso

import java.io.IOException

class ServiceLocator {

    companion object {
        /**
         * Kotlin's lazy is synchronized by default, so only one ServiceLocator is created even
         * when first reached from several threads.
         */
        private val lazyInstance: Lazy<ServiceLocator> = lazy { ServiceLocator() }

        @JvmStatic
        fun getInstance(): ServiceLocator = lazyInstance.value
    }

    val appContext: Context get() = A2zApplication.getInstance().applicationContext

    val serviceUrl: String = "https://service.example/ExpoService/ExpoService.svc/"

    val appSettings: AppConfig get() = AppConfig.getInstance()

    val sqliteManager: AppDataSource get() = AppDataSource.getInstance(appContext)

    val expoService: A2ZExpoService get() = A2zApplication.getInstance().defaultExpoService

    val loginRepository: RegistrationService get() = RegistrationService.getInstance()

    val boothRepository: BoothRepository get() = BoothRepository.getInstance()

    val sessionRepository: SessionRepository get() = SessionRepository.getInstance()

    val sharedPreferences: SharedPreferences get() = PreferenceStore.getInstance(appContext).forEvent(eventId)

    val eventId: String get() = localStorage.currentEventId.toString()

    /**
     * Throws NumberFormatException when the ExternalEventId setting is not a decimal integer.
     */
    val externalEventId: Int get() = Integer.parseInt(appSettings.getString("ExternalEventId"))

    /**
     * The annotation lets Java callers of getBriteDatabase catch the IOException that opening the
     * event database may raise.
     */
    @get:Throws(IOException::class)
    val briteDatabase: BriteDatabase get() = sqliteManager.getDatabase(eventId)

    /**
     * Yields an empty string when no session id is stored for the current event.
     */
    val sessionId: String get() = sharedPreferences.getString("session_id", "") ?: ""

    val themeColor: Int get() = appSettings.getColor("ThemeColor")

    val googleAnalytics: AnalyticsLogger get() = AnalyticsLogger.getInstance()

    val analytics: AnalyticsManager get() = AnalyticsManager.getInstance(appContext)

    val picasso: Picasso get() = Picasso.with(appContext)

    val localStorage: LocalStorage get() = LocalStorage.INSTANCE

    /**
     * Read from the system's secure settings on every access.
     */
    val androidId: String get() = Settings.Secure.getString(appContext.contentResolver, Settings.Secure.ANDROID_ID)

    val userRepository: UserRepository get() = UserRepository.INSTANCE

    val eventRepository: EventRepository get() = EventRepository.INSTANCE

}
