package a2z.Mobile.BaseMultiEvent.rewrite.broadcast

import android.app.Application
import android.content.Intent

class AppBroadcastManager {
    companion object {
        /**
         * Sends the app launch broadcast to this app's receivers (BootBroadcastReceiver starts
         * beacon monitoring on it).
         */
        fun sendAppLaunched(app: Application) {
            app.sendBroadcast(Intent("com.chirpe.intent.action.APP_LAUNCHED").setPackage(app.packageName))
        }
    }
}
