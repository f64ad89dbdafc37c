/*
 * Hosts one fragment chosen by an integer type extra. onCreate builds it with
 * ResourceHelper.createFragment and adds it under the tag "current_fragment". onBackPressed uses
 * that tag to let the fragment consume back presses first. The extra "key_appbar_scrollable"
 * (default true) picks the container.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.base.activity.v2

import a2z.Mobile.BaseMultiEvent.rewrite.base.activity.AbsDrawerActivity
import a2z.Mobile.BaseMultiEvent.rewrite.data.config.AppConfig
import a2z.Mobile.BaseMultiEvent.rewrite.login.LoginAware
import a2z.Mobile.BaseMultiEvent.utils.v2.BackHandler
import a2z.Mobile.BaseMultiEvent.utils.v2.FragmentUtils
import a2z.Mobile.BaseMultiEvent.utils.v2.ResourceHelper
import a2z.Mobile.Event5969.R
import android.os.Bundle

class FragmentDrawerActivity : AbsDrawerActivity(), LoginAware {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val type: Int? = FragmentUtils.getExtra(this, "key_fragment_type")
        // Without the type extra, no fragment is added.
        if (type != null) {

            val appbarScrollable = intent.getBooleanExtra("key_appbar_scrollable", true)
            // true places the fragment in fragmentHolder; false places it in parent_coordinator.
            val holderId = if (appbarScrollable) R.id.fragmentHolder else R.id.parent_coordinator

            supportFragmentManager
                    .beginTransaction()
                    .replace(holderId, ResourceHelper.createFragment(type, intent), "current_fragment")
                    .commit()
        }
    }

    override fun onBackPressed() {
        val fragment = supportFragmentManager.findFragmentByTag("current_fragment")
        // The activity handles back only if the fragment is missing, is not a BackHandler, or its
        // handleBackPressed returns false.
        if (null == fragment || !(fragment is BackHandler && fragment.handleBackPressed())) {
            super.onBackPressed()
        }
    }

    override fun updateNavigationIcon() {
        val toolbar = findToolbar()
        // For a private event the drawer navigation icon is removed; otherwise the toolbar is left
        // as it is.
        if (AppConfig.getInstance().getBoolean("PrivateEvent")) {
            toolbar.navigationIcon = null
        }
    }
}
