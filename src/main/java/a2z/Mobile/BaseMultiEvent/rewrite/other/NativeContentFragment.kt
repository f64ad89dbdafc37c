package a2z.Mobile.BaseMultiEvent.rewrite.other

import java.io.Serializable

/**
 * Fragment type 18: an event's native content page; shows the page it was given.
 */
class NativeContentFragment : TextFragment() {

    data class Config(val title: String?, val pageId: Int) : Serializable

    override fun text() = arguments?.getSerializable("config")?.toString().orEmpty()
}
