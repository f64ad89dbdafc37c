/*
 * Runs the scan-and-check-in flow of the QR code game in a single fragment holder. `onCreate` asks
 * for camera permission and then shows the scanner. `ScannerFragment` passes the decoded text to
 * `onQrCodeScanned`, which parses it and sends a check-in built from the current event and user.
 * The reply picks either `SuccessFragment` or `FailFragment`. The three fragments are created once
 * with the activity and then swapped in and out through `showFragment`.
 */
package a2z.Mobile.BaseMultiEvent.modules.qrCodeGame.view.scanner

import a2z.Mobile.BaseMultiEvent.KodeinHolder
import a2z.Mobile.BaseMultiEvent.modules.qrCodeGame.business.QrCodeGameApi
import a2z.Mobile.BaseMultiEvent.modules.qrCodeGame.business.model.CheckIn
import a2z.Mobile.BaseMultiEvent.modules.qrCodeGame.business.model.CheckInResult
import a2z.Mobile.BaseMultiEvent.modules.qrCodeGame.business.model.CheckInStatus
import a2z.Mobile.BaseMultiEvent.rewrite.base.activity.BaseActivity
import a2z.Mobile.BaseMultiEvent.rewrite.data.v2.storage.LocalStorage
import a2z.Mobile.BaseMultiEvent.utils.ServiceLocator
import a2z.Mobile.Event5969.R

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v4.app.Fragment
import android.support.v7.widget.Toolbar

import org.kodein.di.TypeReference
import org.kodein.di.generic.instance

class QrCodeGameScannerActivity : BaseActivity() {

    class BusinessBindingType : TypeReference<QrCodeGameApi>()
    class StorageBindingType : TypeReference<LocalStorage>()

    private var currentFragment: Fragment? = null

    /**
     * Each screen has one instance that is made here and reused on every switch, so a fragment
     * keeps its fields between showings.
     */
    private val scannerFragment = ScannerFragment.newInstance()
    private val successFragment = SuccessFragment.newInstance()
    private val failFragment = FailFragment.newInstance()

    /**
     * Both services are resolved when the activity is constructed, so KodeinHolder.getDirect() must
     * already be set or the !! throws.
     */
    private val gameService: QrCodeGameApi = KodeinHolder.getDirect()!!.instance()
    private val localStorage: LocalStorage = KodeinHolder.getDirect()!!.instance()

    /**
     * `result` is needed only for SUCCESS, and there the `!!` throws if it is missing. The other
     * screens ignore it.
     */
    fun showFragment(fragmentType: ScreenType, result: CheckInResult? = null) {

        val fragmentToShow = when (fragmentType) {
            ScreenType.SCANNER -> scannerFragment
            ScreenType.SUCCESS -> {
                successFragment.setCheckInResult(result!!)
                successFragment
            }
            ScreenType.FAIL -> failFragment
        }

        // replace detaches whatever fragment the holder showed before, so only one screen is ever
        // attached. A check-in reply can arrive after the screen was left and its state saved, so
        // the commit allows state loss.
        supportFragmentManager.beginTransaction()
                .replace(R.id.fragmentHolder, fragmentToShow)
                .commitAllowingStateLoss()

        currentFragment = fragmentToShow
    }

    /**
     * Fragments call this from `onActivityCreated`. Each call looks up the toolbar again, repaints
     * it with the theme color and installs it as the action bar once more.
     */
    fun setToolbarTitle(newTitle: String) {
        findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(ServiceLocator.getInstance().themeColor)
        this.setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)

            title = newTitle
        }
    }

    /**
     * Flow: an unparseable code fails at once without a request. A parsed code is sent together
     * with the session id, and each outcome of the asynchronous call leads to exactly one
     * `showFragment`.
     */
    fun onQrCodeScanned(code: String?) {
        val parsedCode = gameService.parseQrCode(code)

        if (parsedCode != null) {
            val eventId = localStorage.getCurrentEventId()
            val externalEventId = localStorage.getCurrentEvent().externalEventId

            // Throws if the current event user has no contact id.
            val contactId = localStorage.getCurrentEventUser().contactId!!
            gameService.checkIn(
                    CheckIn(
                        eventId,
                        externalEventId,
                        contactId,
                        parsedCode
                    ),
                    ServiceLocator.getInstance().sessionId,
                    { checkInResult: CheckInResult ->
                        when (checkInResult.status) {
                            // A successful reply passes its result on to the success screen, which
                            // displays it.
                            CheckInStatus.Success -> {
                                showFragment(ScreenType.SUCCESS, checkInResult)
                            }
                            CheckInStatus.Fail -> showFragment(ScreenType.FAIL)
                        }
                    },
                    // a failed check-in request shows the fail screen
                    { _: Throwable -> showFragment(ScreenType.FAIL) }
            )
        } else {
            // Reached when `parseQrCode` returns null, which includes a scan with no text.
            showFragment(ScreenType.FAIL)
        }
    }

    /**
     * Uses the inherited back handling. Permission refusal calls it to leave the game.
     */
    fun handleBack() {
        super.onBackPressed()
    }

    fun showScanner() {
        showFragment(ScreenType.SCANNER)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fragment_holder)

        // The scanner is shown here only if the permission is already held. Otherwise it is shown
        // later from `onRequestPermissionsResult`.
        checkCameraPermission()
    }

    private fun checkCameraPermission() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestCameraPermission()
        } else {
            showFragment(ScreenType.SCANNER)
        }
    }

    private fun requestCameraPermission() {
        // Request code 0 must match the branch in `onRequestPermissionsResult`.
        ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), 0)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
      when (requestCode) {
        0 -> {
          // An empty result array, which Android returns when the request is cancelled, fails the
          // size check and is treated as a denial.
          if (grantResults.size == 1 &&
                        grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // permission was granted
            showFragment(ScreenType.SCANNER)
          } else {
            // permission denied
            handleBack()
          }
        }
        else -> {
          // Any other request code also leaves the screen.
          handleBack()
        }
      }
    }

}
