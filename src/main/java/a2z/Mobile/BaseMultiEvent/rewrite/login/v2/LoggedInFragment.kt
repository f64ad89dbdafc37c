/*
 * Shows the signed-in contact's name and a logout control, and wires both to a LoggedInViewModel
 * scoped to this fragment. After the layout is inflated, onViewCreated looks up the views, sets
 * their labels, and observes the view model's contactName and loggedOut values. A logout tap
 * records two analytics events and, only when online, asks the view model to log out. The
 * loggedOut observer then reports the outcome.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.login.v2

import a2z.Mobile.BaseMultiEvent.rewrite.analytics.AnalyticsEventBuilder
import a2z.Mobile.BaseMultiEvent.rewrite.base.activity.BaseActivity
import a2z.Mobile.BaseMultiEvent.utils.ServiceLocator
import a2z.Mobile.BaseMultiEvent.utils.v2.FragmentUtils
import a2z.Mobile.BaseMultiEvent.utils.v2.ResourceHelper
import a2z.Mobile.Event5969.R
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

class LoggedInFragment : Fragment() {

    private lateinit var viewModel: LoggedInViewModel
    private val analyticsLogger = ServiceLocator.getInstance().googleAnalytics
    private val analyticsTracker = ServiceLocator.getInstance().analytics

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_logged_in, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Each destructured name takes the view at the same position in the id list, so reordering
        // either side swaps the views. The logout control is fetched as a TextView because only
        // its text and click listener are used.
        val (loggedInLabel, contactName, logoutBtn) = listOf(R.id.loggedInLabel, R.id.contactName, R.id.logoutBtn).map { view.findViewById<TextView>(it) }
        // Scoped to this fragment, so the same view model instance and its observed values survive
        // configuration changes.
        viewModel = ViewModelProviders.of(this).get(LoggedInViewModel::class.java)
        loggedInLabel.text = ResourceHelper.getString(6138)
        FragmentUtils.observe(viewModel.contactName, this@LoggedInFragment) {
            contactName.text = it
        }
        logoutBtn.text = ResourceHelper.getString(6139)
        // Both analytics calls run on every tap, before the connectivity check, so offline taps
        // are recorded as well.
        logoutBtn.setOnClickListener {
            analyticsTracker.track(AnalyticsEventBuilder
                .builder()
                .action("Logout")
                .category("UserLogin")
                .label("UserLogin")
                .value("")
                .build()
            )
            analyticsLogger.logEvent("","LOGOUT","LoginPage",0,0,0,"LoginPage")
            if (ResourceHelper.isConnected()) {
                viewModel.logout()
            } else {
                // Offline taps never reach the view model, so loggedOut does not change.
                ResourceHelper.showNoConnection()
            }

        }
        // True shows the logged-out message and clears the host's loading state; the as? cast
        // skips that step when the host is not a BaseActivity. False shows the generic network
        // error instead.
        FragmentUtils.observe(viewModel.loggedOut, this@LoggedInFragment) { loggedOut ->
            if (loggedOut) {
                FragmentUtils.showMessage(this@LoggedInFragment, ResourceHelper.getString(6410))
                (this@LoggedInFragment.activity as? BaseActivity)?.setLoading(false)
            } else {
                FragmentUtils.showError(this@LoggedInFragment, getString(R.string.generic_network_error))
            }
        }


    }
}
