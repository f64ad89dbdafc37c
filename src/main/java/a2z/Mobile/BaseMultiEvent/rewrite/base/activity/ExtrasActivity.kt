package a2z.Mobile.BaseMultiEvent.rewrite.base.activity

import android.widget.TextView

/**
 * A screen that shows the extras (ids, configs) it was opened with, one "key: value" per line.
 */
open class ExtrasActivity : BaseActivity() {

    override fun setupScreen() {
        val extras = intent.extras
        setContentView(TextView(this).apply {
            text = extras?.keySet()?.sorted()?.joinToString("\n") { "$it: ${extras.get(it)}" }.orEmpty()
            setPadding(32, 32, 32, 32)
        })
    }
}
