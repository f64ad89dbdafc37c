/*
 * Feeds a grid of booths to an AdapterView and marks each booth that has a matching check-in. The
 * owner builds the adapter with both lists, later swaps them in through updateData, and then calls
 * notifyDataSetChanged itself. getView reuses recycled rows through a holder kept in the row's
 * tag, resets the row, and then picks one of three icon states: checked, a remote logo loaded by
 * Picasso, or a default drawable. Each state helper leaves exactly one of the three stacked
 * ImageViews visible, and tapping any row runs the openScanner lambda.
 */
package a2z.Mobile.BaseMultiEvent.modules.qrCodeGame.view.home

import a2z.Mobile.BaseMultiEvent.modules.qrCodeGame.business.model.Booth
import a2z.Mobile.BaseMultiEvent.modules.qrCodeGame.business.model.CheckInResult
import a2z.Mobile.Event5969.R

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso

internal class BoothsListAdapter(private val context: Context,
                                 private var booths: List<Booth>,
                                 private var checkIns: List<CheckInResult>,
                                 private val openScanner: () -> Unit
) : BaseAdapter() {

    /**
     * Only replaces the two lists; nothing is redrawn until the caller also calls
     * notifyDataSetChanged, as updateUi in the fragment does.
     */
    fun updateData(newBooths: List<Booth>,
                   newCheckIns: List<CheckInResult>) {
        this.booths = newBooths
        this.checkIns = newCheckIns
    }

    override fun getCount(): Int {
        return booths.size
    }

    override fun getItem(position: Int): Any {
        return booths[position]
    }

    override fun getItemId(position: Int): Long {
        // Ids are positions, so they are not stable: after updateData the same id can name a
        // different booth.
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val viewHolder: BoothViewHolder
        val rowView: View

        // A null convertView means a fresh row, so it is inflated and its four views are cached in
        // the tag; later recycles then skip findViewById.
        if (convertView == null) {
            rowView = LayoutInflater.from(parent?.context).inflate(R.layout.qr_code_game_home_booth_item, parent, false)

            viewHolder = BoothViewHolder(
                    boothLogo = rowView.findViewById(R.id.qr_code_game_home_f_booth_logo),
                    boothLogoDefault =  rowView.findViewById(R.id.qr_code_game_home_f_booth_logo_default),
                    boothLogoChecked = rowView.findViewById(R.id.qr_code_game_home_f_booth_logo_checked),
                    boothName = rowView.findViewById(R.id.qr_code_game_home_f_booth_name)
            )
            rowView.tag = viewHolder
        } else {
            rowView = convertView
            viewHolder = convertView.tag as BoothViewHolder
        }

        // Recycled rows still carry the previous booth's image and text colour. The caption colour
        // is restored here because showLogoState and showPlaceholder never set a text colour,
        // while showCheckedState does.
        viewHolder.boothLogo.setImageResource(android.R.color.transparent)
        viewHolder.boothName.setTextColor(context.getColor(R.color.qr_code_game_text_caption))
        viewHolder.boothName.setText("")
        // A load still pending for the row's previous booth would show that booth's logo.
        Picasso.with(context).cancelRequest(viewHolder.boothLogo)

        if(isCheckedIn(position)){
            showCheckedState(viewHolder)
        } else {
            // URLUtil.isValidUrl is false for a null, empty or malformed iconUrl, which sends the
            // row straight to the placeholder without starting a Picasso request.
            val isCorrectUrl = URLUtil.isValidUrl(booths[position].iconUrl)

            if(isCorrectUrl) {
                val picasso = Picasso.with(context)
                picasso
                        .load(booths[position].iconUrl)
                        .into(viewHolder.boothLogo, object : Callback {
                            // onSuccess() shows the loaded logo; onError() falls back to the default icon.
                            override fun onSuccess() {
                                showLogoState(viewHolder)
                            }

                            override fun onError() {
                                showPlaceholder(viewHolder)
                            }
                        })
            } else {
                showPlaceholder(viewHolder)
            }
        }


        viewHolder.boothName.setText(booths[position].title)
        // The listener is set on every bind, so checked rows also open the scanner.
        rowView.setOnClickListener { openScanner() }

        return rowView
    }

    /**
     * Scans all check-ins for each row, matching on id equality, so duplicate check-ins for one
     * booth still count once. For example, booth id 12 is checked if some CheckInResult has
     * boothId 12.
     */
    private fun isCheckedIn(position: Int): Boolean {
        return checkIns.any {
            it.boothId == booths[position].id
        }
    }

    private fun showCheckedState(viewHolder: BoothViewHolder) {
        viewHolder.boothLogoDefault.visibility = View.INVISIBLE
        viewHolder.boothLogo.visibility = View.INVISIBLE
        viewHolder.boothLogoChecked.visibility = View.VISIBLE
        viewHolder.boothName.setTextColor(context.getColor(R.color.qr_code_game_bg_checked_booth))
    }

    private fun showLogoState(viewHolder: BoothViewHolder) {
        viewHolder.boothLogoDefault.visibility = View.INVISIBLE
        viewHolder.boothLogoChecked.visibility = View.INVISIBLE
        viewHolder.boothLogo.visibility = View.VISIBLE
    }

    private fun showPlaceholder(viewHolder: BoothViewHolder) {
        viewHolder.boothLogo.visibility = View.INVISIBLE
        viewHolder.boothLogoChecked.visibility = View.INVISIBLE
        viewHolder.boothLogoDefault.setImageResource(R.drawable.ic_qr_code_game_booth_default)
        viewHolder.boothLogoDefault.visibility = View.VISIBLE
    }

    /**
     * Holds the remote logo, default logo and checked icon, whose visibility the three show
     * methods switch, plus the name label.
     */
    private class BoothViewHolder(val boothLogo: ImageView,
                                  val boothLogoDefault: ImageView,
                                  val boothLogoChecked: ImageView,
                                  val boothName: TextView)
}
