package a2z.Mobile.BaseMultiEvent.utils

import android.app.Application

/**
 * Holds the application for helpers that have no context of their own.
 */
object AppUtils {
    lateinit var application: Application
        private set

    @JvmStatic
    fun init(application: Application) {
        this.application = application
    }
}
