package a2z.Mobile.BaseMultiEvent.rewrite.other

import a2z.Mobile.BaseMultiEvent.utils.v2.ResourceHelper
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

/**
 * Shows what a page the app has no screen of its own for was opened with (its title and ids,
 * [ResourceHelper.describePage]).
 */
open class TextFragment : Fragment() {

    open fun text(): String = ResourceHelper.describePage(arguments)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            TextView(context).apply {
                text = text()
                setPadding(32, 32, 32, 32)
            }
}
