package a2z.Mobile.BaseMultiEvent.utils.v2

import android.os.Handler
import android.os.Looper

/**
 * Runs only the last action given within the delay, once the delay has passed, on the main thread.
 */
class Debouncer(private val delayMillis: Long) {

    private val handler = Handler(Looper.getMainLooper())
    private var pending: Runnable? = null

    fun debounce(action: () -> Unit) {
        pending?.let { handler.removeCallbacks(it) }
        pending = Runnable(action).also { handler.postDelayed(it, delayMillis) }
    }
}
