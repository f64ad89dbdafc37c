/*
 * Shows the error screen of the QR code game and sends the user back to scanning. The fragment is
 * attached to `QrCodeGameScannerActivity` and keeps a reference to it in `onAttach`. It uses that
 * reference to set the toolbar title and, when its button is tapped, to bring the scanner back.
 */
package a2z.Mobile.BaseMultiEvent.modules.qrCodeGame.view.scanner

import a2z.Mobile.BaseMultiEvent.rewrite.data.config.AppConfig
import a2z.Mobile.Event5969.R

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.view.ViewCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

class FailFragment : Fragment() {

    /**
     * Set in `onAttach`, which runs before `onActivityCreated` and `onViewCreated` read it; the
     * cast there fails if any other activity hosts this fragment.
     */
    private lateinit var parentActivity: QrCodeGameScannerActivity
    private lateinit var tryAgainButton: Button

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.qr_code_game_fail_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The title is set on each attach to the activity, so the toolbar reads "Error" every time
        // this screen is shown.
        parentActivity.setToolbarTitle("Error")
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)

        parentActivity = context as QrCodeGameScannerActivity
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupViews(view)
    }

    private fun setupViews(view: View) {
        // The button is styled from `AppConfig`: a tint list for its background and "TitleColor"
        // for its text.
        tryAgainButton = view.findViewById(R.id.qr_code_game_success_f_fail_again_btn)
        ViewCompat.setBackgroundTintList(tryAgainButton, AppConfig.getInstance().getColorStateList(1))
        tryAgainButton.setTextColor(AppConfig.getInstance().getColor("TitleColor"))

        tryAgainButton.setOnClickListener {
            // The activity swaps this fragment out for the scanner fragment, which makes a fresh
            // scan possible.
            parentActivity.showScanner()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    companion object FailFragmentFactory {
        fun newInstance() : FailFragment {
            return FailFragment()
        }
    }
}
