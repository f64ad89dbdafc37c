package a2z.Mobile.BaseMultiEvent.rewrite.exhibitor.list.exhibitor

import a2z.Mobile.BaseMultiEvent.rewrite.other.TextFragment
import java.io.Serializable

/**
 * Fragment types 1 (all exhibitors) and 2 (a search or a product category); shows its title and
 * the ids of the config it was given.
 */
class ExhibitorListFragment : TextFragment() {

    data class Config(val productCategoryId: Int?, val subProductCategoryId: Int?, val favoritesOnly: Boolean,
                      val keyword: String?, val boothId: Int?, val title: String?, val subtitle: String?) : Serializable
}
