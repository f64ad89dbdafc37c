/*
 * Runs the ZXing-based camera scanner for the QR code game and passes the first decoded code to
 * the host activity. `onViewCreated` finds the scanner view, the status label and the flash
 * checkbox, then starts a single decode. `onResume` and `onPause` start and stop the camera in
 * step with the fragment. The torch toggle appears only on devices that report a camera flash.
 */
package a2z.Mobile.BaseMultiEvent.modules.qrCodeGame.view.scanner

import a2z.Mobile.BaseMultiEvent.rewrite.data.config.StringProvider
import a2z.Mobile.Event5969.R

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView

import com.google.zxing.ResultPoint
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.CompoundBarcodeView

class ScannerFragment : Fragment() {

    private lateinit var parentActivity: QrCodeGameScannerActivity
    /**
     * Nullable because the view is looked up in the activity's view hierarchy. A lookup that
     * misses leaves it null, and each later call is then skipped.
     */
    private var scannerView: CompoundBarcodeView? = null
    private var flashCheckBox: CheckBox? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.qr_code_game_scanner_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        parentActivity.setToolbarTitle("QR Reader")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs again each time the fragment's view is recreated, so every return to the scanner
        // starts a new single decode.
        setupScanner()
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)

        parentActivity = context as QrCodeGameScannerActivity
    }

    override fun onResume() {
        super.onResume()
        // The camera is open only while the fragment is resumed. `pause` releases it when the user
        // moves away.
        scannerView?.resume()
    }

    override fun onPause() {
        super.onPause()
        scannerView?.pause()
    }

    private fun setupScanner() {
        scannerView = activity?.findViewById(R.id.qr_code_game_home_f_scanner)
        flashCheckBox = activity?.findViewById(R.id.qr_code_game_home_f_flash)
        val label: TextView? = activity?.findViewById(R.id.zxing_status_view)

        // The status label text is taken from `StringProvider` by its numeric id.
        label?.setText(StringProvider.getInstance(activity).get(6523))
        setupFlashToggle()

        // `decodeSingle` delivers one result and then stops decoding, so a second code cannot
        // trigger a second check-in.
        scannerView?.decodeSingle(object : BarcodeCallback {
            override fun barcodeResult(result: BarcodeResult?) {
                // The text may be null, and the activity treats that as a failed scan.
                parentActivity.onQrCodeScanned(result?.text)
            }

            override fun possibleResultPoints(resultPoints: List<ResultPoint>?) {}
        })
    }

    private fun hasFlashSupport() : Boolean {
        // Checked on the host's package manager. A device without a flash hides the checkbox
        // altogether.
        return parentActivity.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)
    }

    private fun setupFlashToggle() {
        if (hasFlashSupport()) {
            flashCheckBox?.visibility = View.VISIBLE
            flashCheckBox?.setOnClickListener { it ->
                if (it.id == R.id.qr_code_game_home_f_flash) {
                    val switchOn: Boolean? = flashCheckBox?.isChecked
                    // The checkbox state decides the torch state. A null value, which happens only
                    // when the checkbox is missing, changes nothing.
                    if (switchOn == true) {
                        scannerView?.setTorchOn()
                    } else if (switchOn == false) {
                        scannerView?.setTorchOff()
                    }
                }
            }
        } else {
            flashCheckBox?.visibility = View.GONE
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object ScannerFragmentFactory {
        fun newInstance() : ScannerFragment {
            return ScannerFragment()
        }
    }
}
