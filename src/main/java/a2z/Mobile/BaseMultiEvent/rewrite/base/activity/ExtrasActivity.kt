package a2z.Mobile.BaseMultiEvent.rewrite.base.activity

import a2z.Mobile.BaseMultiEvent.utils.v2.ResourceHelper
import android.widget.TextView

/**
 * A screen that shows what it was opened with: its title and ids, in words
 * ([ResourceHelper.describePage]).
 */
open class ExtrasActivity : BaseActivity() {

    override fun setupScreen() {
        setContentView(TextView(this).apply {
            text = ResourceHelper.describePage(intent.extras)
            setPadding(32, 32, 32, 32)
        })
    }
}
