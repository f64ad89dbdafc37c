/*
 * Holds one leaderboard row and shows a player's company and full name, with the name built by
 * NameFormatter, in two text views.
 */
package a2z.Mobile.BaseMultiEvent.modules.qrCodeGame.view.profile

import a2z.Mobile.BaseMultiEvent.modules.qrCodeGame.business.model.Player
import a2z.Mobile.Event5969.R

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

class PlayerViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    /**
     * Both views are looked up once per holder, so bind only sets text when rows are recycled.
     */
    private val fullNameView = itemView.findViewById<TextView>(R.id.qr_code_game_home_f_chart_item_full_name)
    private val companyView = itemView.findViewById<TextView>(R.id.qr_code_game_home_f_chart_item_company)

    fun bind(player: Player) {
        fullNameView.text = NameFormatter.format(player.firstName, player.lastName)
        companyView.text = player.company
    }
}
