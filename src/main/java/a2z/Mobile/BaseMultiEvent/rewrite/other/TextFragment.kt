package a2z.Mobile.BaseMultiEvent.rewrite.other

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

/**
 * Shows one text: the page title for pages the app has no screen of its own for, or (subclasses)
 * what a screen was opened with.
 */
open class TextFragment : Fragment() {

    open fun text(): String = arguments?.getString("text").orEmpty()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            TextView(context).apply {
                text = text()
                setPadding(32, 32, 32, 32)
            }

    companion object {
        @JvmStatic
        fun newInstance(text: String) = TextFragment().apply { arguments = Bundle().apply { putString("text", text) } }
    }
}
