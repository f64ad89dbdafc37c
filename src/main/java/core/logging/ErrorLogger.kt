package core.logging

import timber.log.Timber

object ErrorLogger {
    @JvmStatic fun logError(t: Throwable) = Timber.e(t)
}
