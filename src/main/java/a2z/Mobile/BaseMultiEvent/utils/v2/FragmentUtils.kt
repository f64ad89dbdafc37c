package a2z.Mobile.BaseMultiEvent.utils.v2

import android.app.Activity
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.Observer
import android.support.v4.app.Fragment
import android.view.View
import android.widget.Toast

/**
 * Small helpers for fragments: observing live data and showing messages.
 */
object FragmentUtils {

    /** Null values are skipped. */
    fun <T> observe(data: LiveData<T>, fragment: Fragment, onChanged: (T) -> Unit) {
        data.observe(fragment, Observer { it?.let(onChanged) })
    }

    /** The fragment's argument under the key, or null. */
    fun getArgument(fragment: Fragment, key: String): Any? = fragment.arguments?.get(key)

    fun showMessage(fragment: Fragment, message: String) {
        Toast.makeText(fragment.context, message, Toast.LENGTH_SHORT).show()
    }

    fun showError(fragment: Fragment, message: String) {
        Toast.makeText(fragment.context, message, Toast.LENGTH_LONG).show()
    }

    /** Shows the view while the condition holds, else hides it. */
    fun showIf(view: View, condition: () -> Boolean) {
        view.visibility = if (condition()) View.VISIBLE else View.GONE
    }

    /** The activity's intent extra under the key, or null. */
    @Suppress("UNCHECKED_CAST")
    fun <T> getExtra(activity: Activity, key: String): T? = activity.intent?.extras?.get(key) as T?
}
