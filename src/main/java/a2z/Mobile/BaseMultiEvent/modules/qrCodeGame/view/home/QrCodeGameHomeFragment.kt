/*
 * Shows the QR code game home screen: a greeting, login, scan and profile controls, and a grid of
 * booths fed by BoothsListAdapter. Views are bound in onViewCreated with an empty adapter, and
 * onResume fills them each time the screen comes back to the front. When logged in, it reads the
 * booths, asks for the user's check-ins asynchronously and starts a check-in sync; when logged
 * out, it shows the booths with no check-ins. updateUi is the one place where the header controls
 * switch between the two modes and the adapter receives new data.
 */
package a2z.Mobile.BaseMultiEvent.modules.qrCodeGame.view.home

import a2z.Mobile.BaseMultiEvent.KodeinHolder
import a2z.Mobile.BaseMultiEvent.modules.qrCodeGame.business.QrCodeGameApi
import a2z.Mobile.BaseMultiEvent.modules.qrCodeGame.business.model.Booth
import a2z.Mobile.BaseMultiEvent.modules.qrCodeGame.business.model.CheckInResult
import a2z.Mobile.BaseMultiEvent.rewrite.data.config.AppConfig
import a2z.Mobile.BaseMultiEvent.rewrite.data.v2.storage.LocalStorage
import a2z.Mobile.BaseMultiEvent.utils.ServiceLocator
import a2z.Mobile.BaseMultiEvent.utils.v2.ResourceHelper
import a2z.Mobile.Event5969.R

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.view.ViewCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.GridView
import android.widget.ImageView
import android.widget.TextView

import org.kodein.di.generic.instance

class QrCodeGameHomeFragment : Fragment() {

    companion object {
        /**
         * Takes no arguments; the fragment reads everything it needs from Kodein and
         * ResourceHelper.
         */
        fun newInstance(): QrCodeGameHomeFragment {
            return QrCodeGameHomeFragment()
        }
    }

    // Dependencies are resolved eagerly from the app-wide Kodein container
    private val business: QrCodeGameApi = KodeinHolder.getDirect()!!.instance()
    /**
     * These initializers run when the fragment is constructed, so KodeinHolder.getDirect() must already
     * be set or the `!!` throws.
     */
    private val localStorage: LocalStorage = KodeinHolder.getDirect()!!.instance()

    private lateinit var parentActivity: Context

    private lateinit var greetingTextView: TextView
    private lateinit var loginBtn: Button
    private lateinit var scanBtn: Button
    private lateinit var profileIcon: ImageView
    private lateinit var boothsListView: GridView
    private lateinit var boothListAdapter: BoothsListAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.qr_code_game_home_fragment, container, false)
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // onAttach runs before onCreateView and onViewCreated, so parentActivity is set before
        // bindViews wires click listeners to it.
        parentActivity = context!!
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews(view)
    }

    override fun onResume() {
        super.onResume()

        val isSponsorsMode = ResourceHelper.isLoggedIn()

        if (isSponsorsMode) {

            val booths = business.getBoothVisits(localStorage.currentEventId)
            // If the current user has no contactId, onResume returns here with nothing updated.
            // The grid then keeps its last data (empty on first show), and the header keeps its
            // current layout state.
            val (externalEventId, contactId, sessionId) = Triple(localStorage.currentEvent.externalEventId,
                    localStorage.currentEventUser.contactId ?: return,
                    ServiceLocator.getInstance().sessionId
            )

            // The UI updates only from these callbacks, using booths read before the call. On error
            // the booths show with no check-ins. isLoggedIn is read again when a callback runs.
            business.getCheckIns(externalEventId,
                    contactId,
                    sessionId,
                    { checkIns -> updateUi(booths, checkIns, ResourceHelper.isLoggedIn()) },
                    { updateUi(booths, emptyList(), ResourceHelper.isLoggedIn()) })
            // Called with the same three ids as getCheckIns; nothing here waits on it or refreshes
            // the UI when it finishes.
            business.syncCheckIns(externalEventId, contactId, sessionId)

        } else {
            // With an empty check-in list, every row takes either the logo state or the
            // placeholder state.
            updateUi(business.getBoothVisits(localStorage.currentEventId), emptyList(), ResourceHelper.isLoggedIn())
        }
    }

    private fun bindViews(view: View) {
        greetingTextView = view.findViewById(R.id.qr_code_game_home_f_greeting)

        loginBtn = view.findViewById(R.id.qr_code_game_home_f_login_btn)
        // Both buttons take their tint and text colour from AppConfig at bind time.
        ViewCompat.setBackgroundTintList(loginBtn, AppConfig.getInstance().getColorStateList(1))
        loginBtn.setTextColor(AppConfig.getInstance().getColor("TitleColor"))
        loginBtn.setOnClickListener { parentActivity.openOverlay() }

        scanBtn = view.findViewById(R.id.qr_code_game_home_f_scan_btn)
        ViewCompat.setBackgroundTintList(scanBtn, AppConfig.getInstance().getColorStateList(1))
        scanBtn.setTextColor(AppConfig.getInstance().getColor("TitleColor"))
        scanBtn.setOnClickListener { parentActivity.openScanner() }

        profileIcon = view.findViewById(R.id.qr_code_game_home_f_profile)
        profileIcon.setOnClickListener { parentActivity.openProfile() }

        setupBoothsList(view)
    }

    private fun setupBoothsList(view: View) {
        // Starts with empty lists, so the grid stays blank until onResume supplies data.
        boothListAdapter = BoothsListAdapter(
                context = parentActivity,
                booths = emptyList(),
                checkIns = emptyList(),
                openScanner = { parentActivity.openScanner() })
        boothsListView = view.findViewById(R.id.qr_code_game_home_f_booths_list)
        boothsListView.adapter = boothListAdapter
    }

    private fun updateUi(booths: List<Booth>, checkIns: List<CheckInResult>, isSponsorsMode: Boolean) {

        // In either mode exactly one of the login and scan buttons is visible. Rows still call
        // openScanner when logged out, and there it does nothing.
        if (isSponsorsMode) {
            greetingTextView.text = resources.getString(R.string.qrcode_game__home__sponsors_title)
            loginBtn.visibility = View.GONE
            scanBtn.visibility = View.VISIBLE
            profileIcon.visibility = View.VISIBLE
        } else {
            greetingTextView.text = resources.getString(R.string.qrcode_game__home__weilcome_title)
            loginBtn.visibility = View.VISIBLE
            scanBtn.visibility = View.GONE
            profileIcon.visibility = View.GONE
        }

        // updateData only swaps the lists, so the notify call that follows is what makes the grid
        // redraw.
        boothListAdapter.updateData(booths, checkIns)
        boothListAdapter.notifyDataSetChanged()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
