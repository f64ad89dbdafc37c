package a2z.Mobile.BaseMultiEvent.rewrite.other

import java.io.Serializable

/**
 * Fragment type 18: an event's native content page; shows its title and the page id it was given.
 */
class NativeContentFragment : TextFragment() {

    data class Config(val title: String?, val pageId: Int) : Serializable
}
