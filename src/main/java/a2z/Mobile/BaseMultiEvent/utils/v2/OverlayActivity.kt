/*
 * Shows one fragment, chosen by an integer type, under a themed toolbar. Builder packs the type
 * and an optional title and subtitle into Intent extras. onCreate reads them back, sets the action
 * bar title and subtitle, and places the fragment from ResourceHelper.createFragment under the tag
 * "overlay_frag_tag". Menu and back-press handling look that tag up so the fragment gets each
 * event first.
 */
package a2z.Mobile.BaseMultiEvent.utils.v2

import a2z.Mobile.BaseMultiEvent.rewrite.base.activity.BaseActivity
import a2z.Mobile.BaseMultiEvent.rewrite.data.manager.NavigationManager
import a2z.Mobile.BaseMultiEvent.rewrite.login.LoginListener
import a2z.Mobile.BaseMultiEvent.utils.ServiceLocator
import a2z.Mobile.Event5969.R
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.view.MenuItem

class OverlayActivity : BaseActivity(), LoginListener{
    /**
     * The fragment type is always written to the intent; title and subtitle only when set.
     */
    class Builder ( private val fragmentType:Int) {
        private var title:String? = null
        private var subtitle:String? = null

        fun withTitle(title:String): Builder {
            this.title = title
            return this
        }

        fun withSubtitle(subtitle:String): Builder {
            this.subtitle = subtitle
            return this
        }

        fun build(context: Context): Intent {
            val intent = Intent(context, OverlayActivity::class.java)

            title?.let { intent.putExtra("key_title", it) }
            subtitle?.let { intent.putExtra("key_subtitle", it) }
            intent.putExtra("key_fragment_type", fragmentType)

            return intent
        }

        fun start(context: Context) {
            context.startActivity(build(context))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        isOverlay = true

        setContentView(R.layout.activity_fragment_holder)

        findViewById<Toolbar>(R.id.toolbar)
                .setBackgroundColor(ServiceLocator.getInstance().themeColor)
        setSupportActionBar(findViewById(R.id.toolbar))

        // When no type comes back, nothing below runs and the screen shows only the toolbar.
        val type : Int? = FragmentUtils.getExtra(
                this@OverlayActivity, "key_fragment_type")
        type?.let {
            val title : String? = FragmentUtils.getExtra(
                    this@OverlayActivity, "key_title")

            supportActionBar?.also {
                it.setDisplayHomeAsUpEnabled(true)
                // A passed title wins; otherwise getTitleForType picks one, e.g. type 3 gives
                // ResourceHelper.getLabel(6449).
                it.title = title ?: getTitleForType(type)
                // Falls back from "key_subtitle" to the "keyword" extra, else no subtitle.
                it.subtitle = intent.getStringExtra("key_subtitle") ?: intent.getStringExtra("keyword")
            }

            // replace leaves exactly one fragment in fragmentHolder, swapping any already there.
            supportFragmentManager.beginTransaction()
                    .replace(R.id.fragmentHolder, ResourceHelper.createFragment(type, intent), "overlay_frag_tag")
                    .commit()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val fragment = supportFragmentManager.findFragmentByTag("overlay_frag_tag")
        fragment?.apply {
            if (onOptionsItemSelected(item)) return true
        }
        // The result of super is ignored and true is always returned, so every item counts as
        // handled.
        super.onOptionsItemSelected(item)
        return true
    }

    /**
     * Types 1 and 2 share a label, as do 5 and 6; unknown types get an empty title. Type 7 takes
     * the Name of the first navigation entry whose Type is "Tracks", and first throws
     * NoSuchElementException when there is none.
     */
    private fun getTitleForType(type: Int) =
            when (type) {
                0 -> ResourceHelper.getLabel(6355)
                1 -> ResourceHelper.getLabel(6354)
                2 -> ResourceHelper.getLabel(6354)
                3 -> ResourceHelper.getLabel(6449)
                4 -> ResourceHelper.getLabel(6227)
                5 -> ResourceHelper.getLabel(6021)
                6 -> ResourceHelper.getLabel(6021)
                7 -> NavigationManager.get().navigationMap.values.first { it.Type() == "Tracks" }.Name()
                8 -> ResourceHelper.getLabel(6047)
                9 -> ResourceHelper.getLabel(6447)
                10 -> ResourceHelper.getLabel(6368)
                11 -> ResourceHelper.getLabel(6409)
                else -> ""
            }

    override fun onBackPressed() {
        val frag = supportFragmentManager.findFragmentByTag("overlay_frag_tag")
        // Only a fragment that implements BackPressHandler and returns true consumes the press;
        // otherwise the default back behaviour runs.
        if(frag !is BackPressHandler || !frag.handleBackPress()){
            super.onBackPressed()
        }
    }

    override fun onLogin() {

    }
}
