/*
 * Shows the signed-in user's QR code game profile: name, score, a leader list, and a button that
 * opens the scanner. onCreate builds the toolbar and views and attaches an empty
 * LeadersListAdapter. Each onResume redraws the name at once. Then, if the user has a contact id,
 * it asks the game service for the chart and starts a check-in sync. The chart callback goes
 * through showChart, which writes the score and hands the players to the shared adapter.
 */
package a2z.Mobile.BaseMultiEvent.modules.qrCodeGame.view.profile

import a2z.Mobile.BaseMultiEvent.KodeinHolder
import a2z.Mobile.BaseMultiEvent.modules.qrCodeGame.business.QrCodeGameApi
import a2z.Mobile.BaseMultiEvent.modules.qrCodeGame.business.model.Chart
import a2z.Mobile.BaseMultiEvent.modules.qrCodeGame.view.scanner.QrCodeGameScannerActivity
import a2z.Mobile.BaseMultiEvent.rewrite.base.activity.BaseActivity
import a2z.Mobile.BaseMultiEvent.rewrite.data.config.AppConfig
import a2z.Mobile.BaseMultiEvent.rewrite.data.v2.storage.LocalStorage
import a2z.Mobile.BaseMultiEvent.utils.ServiceLocator
import a2z.Mobile.Event5969.R

import android.content.Intent
import android.os.Bundle
import android.support.v4.view.ViewCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import org.kodein.di.generic.instance

class QrCodeGameProfileActivity : BaseActivity() {

    private lateinit var headerLayout: LinearLayout
    private lateinit var fullNameView: TextView
    private lateinit var pointsValueView: TextView
    private lateinit var leadersList: RecyclerView
    private lateinit var leadersListAdapter: LeadersListAdapter
    private lateinit var scanButton: Button

    // Dependencies are looked up in the Kodein container by their type
    private val gameService: QrCodeGameApi = KodeinHolder.getDirect()!!
            .instance<QrCodeGameApi>()
    /**
     * Both lookups run when the activity is constructed, before onCreate, and a null from
     * getDirect makes the !! throw.
     */
    private val storage: LocalStorage = KodeinHolder.getDirect()!!
            .instance<LocalStorage>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_qr_code_game_profile)

        setupToolbar()
        // Views must be bound here because onResume, which follows onCreate, writes to these
        // lateinit fields through showChart.
        bindViews()
    }

    override fun onResume() {
        super.onResume()

        // Called without a chart, this only refreshes the name, and the score and list keep their
        // last values until the request answers.
        showChart()

        val (eventId, contactId, sessionId) = Triple(
                first = (storage.currentEvent.externalEventId),
                second = storage.currentEventUser.contactId,
                third = ServiceLocator.getInstance().sessionId
        )

        // A user with no contact id gets neither the chart request nor the check-in sync.
        if (contactId == null) return

        // On failure the screen keeps whatever the last showChart call set.
        gameService.getChart(
                eventId,
                contactId,
                sessionId,
                { chart -> showChart(chart) },
                // Errors are ignored
                { }
        )
        // Called right after getChart without waiting for its result, on each return to this
        // screen.
        gameService.syncCheckIns(eventId, contactId, sessionId)
    }

    private fun setupToolbar() {
        findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(ServiceLocator.getInstance().themeColor)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.run {
            setDisplayHomeAsUpEnabled(true)
            setTitle(getString(R.string.qrcode_game__profile__toolbar_title))
        }
    }

    private fun bindViews() {
        headerLayout = findViewById(R.id.qr_code_game_profile_f_header)
        headerLayout.setBackgroundColor(AppConfig.getInstance().getColor("ThemeColor"))

        fullNameView = findViewById(R.id.qr_code_game_profile_f_full_name)
        pointsValueView = findViewById(R.id.qr_code_game_profile_f_points_value)

        scanButton = findViewById(R.id.qr_code_game_profile_f_scan_button)
        ViewCompat.setBackgroundTintList(scanButton, AppConfig.getInstance().getColorStateList(1))
        scanButton.setTextColor(AppConfig.getInstance().getColor("TitleColor"))
        scanButton.setOnClickListener { openScanner() }

        setupLeadersList()
    }

    private fun setupLeadersList() {
        val layoutManager = LinearLayoutManager(this)
        // Starts empty, so the list stays blank until the first chart arrives.
        leadersListAdapter = LeadersListAdapter(players = listOf())
        leadersList = findViewById<RecyclerView>(R.id.qr_code_game_profile_leaders_list)
        with(leadersList) {
            this.layoutManager = layoutManager
            adapter = leadersListAdapter
            setHasFixedSize(true)
        }
    }

    private fun showChart(chart: Chart? = null) {
        val user = storage.currentEventUser
        fullNameView.text = NameFormatter.format(user.firstName, user.lastName)
        chart?.run {
            pointsValueView.text = score.toString()
            with(leadersListAdapter) {
                updatePlayers(players)
                // Needed because updatePlayers only swaps the list without telling the
                // RecyclerView.
                notifyDataSetChanged()
            }
        }
    }

    private fun openScanner() {
        // When the scanner closes, onResume runs again and reloads the chart.
        startActivity(Intent(this, QrCodeGameScannerActivity::class.java))
    }
}
