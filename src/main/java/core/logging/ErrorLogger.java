package core.logging;

import timber.log.Timber;

/**
 * The one place caught errors are reported: they go to the Timber log.
 */
public final class ErrorLogger {

    private ErrorLogger() {
    }

    public static void log(Throwable throwable) {
        Timber.e(throwable);
    }
}
