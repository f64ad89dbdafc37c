/*
 * Shows the booth that a QR check-in just reached. The host passes a CheckInResult through
 * setCheckInResult. On each resume the fragment looks up that booth's visit for the current event
 * and fills in the logo and name. The host must be QrCodeGameScannerActivity: onAttach casts the
 * context to it, and the toolbar title and the continue button both delegate to it. The logo is
 * loaded with Picasso only when the icon URL is valid; otherwise, or when the load fails, a
 * default image takes its place.
 */
package a2z.Mobile.BaseMultiEvent.modules.qrCodeGame.view.scanner

import a2z.Mobile.BaseMultiEvent.KodeinHolder
import a2z.Mobile.BaseMultiEvent.modules.qrCodeGame.business.QrCodeGameApi
import a2z.Mobile.BaseMultiEvent.modules.qrCodeGame.business.model.Booth
import a2z.Mobile.BaseMultiEvent.modules.qrCodeGame.business.model.CheckInResult
import a2z.Mobile.BaseMultiEvent.rewrite.data.config.AppConfig
import a2z.Mobile.BaseMultiEvent.rewrite.data.v2.storage.LocalStorage
import a2z.Mobile.Event5969.R
import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.view.ViewCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import org.kodein.di.generic.instance

class SuccessFragment : Fragment() {

    companion object {
        /**
         * Takes no arguments, so the check-in result must be supplied with setCheckInResult before
         * onResume, or no booth is shown.
         */
        fun newInstance(): SuccessFragment {
            return SuccessFragment()
        }
    }

    /**
     * Set in onAttach; reading it before the fragment is attached throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var parentActivity: QrCodeGameScannerActivity

    // Dependencies resolved from the app-wide Kodein container
    private val storage = KodeinHolder.getDirect()!!.instance<LocalStorage>()
    /**
     * Like storage above, this is resolved when the fragment is constructed, so
     * KodeinHolder.getDirect() must already be set or the !! throws.
     */
    private val repository = KodeinHolder.getDirect()!!.instance<QrCodeGameApi>()

    /**
     * Null until setCheckInResult is called. It is not written to any Bundle here, so a recreated
     * fragment starts with null again and shows nothing.
     */
    private var checkInResult: CheckInResult? = null

    private lateinit var boothLogoView: ImageView
    private lateinit var boothLogoDefaultView: ImageView
    private lateinit var boothNameView: TextView
    private lateinit var continueBtn: Button

    fun setCheckInResult(checkInResult: CheckInResult) {
        this.checkInResult = checkInResult
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.qr_code_game_success_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Safe to use parentActivity here because onAttach has already run.
        parentActivity.setToolbarTitle("Success")
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // Throws ClassCastException if the fragment is attached to any other activity, or if the
        // context is null.
        parentActivity = context as QrCodeGameScannerActivity
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews(view)
    }

    override fun onResume() {
        super.onResume()

        // The lookup runs on every resume, so returning to the fragment re-reads the booth. If
        // getBoothVisit returns null, the views keep their layout defaults.
        val eventId = storage.currentEventId
        checkInResult?.let {
            val visit = repository.getBoothVisit(eventId, it.boothId)
            if (null != visit) {
                showBooth(visit)
            }
        }
    }

    private fun bindViews(view: View) {
        boothLogoView = view.findViewById(R.id.qr_code_game_success_f_success_booth_logo)
        boothLogoDefaultView = view.findViewById(R.id.qr_code_game_success_f_success_booth_logo_default)
        boothNameView = view.findViewById(R.id.qr_code_game_success_f_success_booth_name)
        continueBtn = view.findViewById(R.id.qr_code_game_success_f_success_continue_btn)

        // Both the button tint and the text colour come from AppConfig, not from the layout.
        ViewCompat.setBackgroundTintList(continueBtn, AppConfig.getInstance().getColorStateList(1))
        continueBtn.setTextColor(AppConfig.getInstance().getColor("TitleColor"))
        // Continue does not pop this fragment itself; it hands the back action to the host
        // activity.
        continueBtn.setOnClickListener {
            parentActivity.handleBack()
        }
    }

    /**
     * Exactly one of boothLogoView and boothLogoDefaultView ends up visible. INVISIBLE is used
     * rather than GONE, so both keep their layout space.
     */
    private fun showBooth(booth: Booth?) {
        if (null == booth) {
            return
        }

        // isValidUrl rejects null, empty or malformed values. For example, an empty iconUrl skips
        // Picasso and shows the default logo straight away.
        val isValidUrl = URLUtil.isValidUrl(booth.iconUrl)
        if (isValidUrl) {
            val picasso = Picasso.with(context)
            picasso.load(booth.iconUrl)
                    .into(boothLogoView, object : Callback {
                        override fun onSuccess() {
                            boothLogoDefaultView.visibility = View.INVISIBLE
                            boothLogoView.visibility = View.VISIBLE
                        }

                        override fun onError() {
                            boothLogoView.visibility = View.INVISIBLE
                            boothLogoDefaultView.visibility = View.VISIBLE
                        }
                    })
        } else {
            boothLogoView.visibility = View.INVISIBLE
            boothLogoDefaultView.visibility = View.VISIBLE
        }

        // The name is set at once, whatever the outcome of the image load.
        boothNameView.text = booth.title
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


}
