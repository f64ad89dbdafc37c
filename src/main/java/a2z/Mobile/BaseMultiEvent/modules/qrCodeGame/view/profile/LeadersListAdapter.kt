/*
 * Shows players as RecyclerView rows, inflating the chart item layout into a PlayerViewHolder that
 * fills in each row's name and company.
 */
package a2z.Mobile.BaseMultiEvent.modules.qrCodeGame.view.profile

import a2z.Mobile.BaseMultiEvent.modules.qrCodeGame.business.model.Player
import a2z.Mobile.Event5969.R

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup

class LeadersListAdapter(
        private var players: List<Player>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Only replaces the list, so the caller must call notifyDataSetChanged afterwards, as the
     * profile screen does, or the rows stay stale.
     */
    fun updatePlayers(newPlayers: List<Player>) {
        players = newPlayers
    }

    override fun getItemCount() = players.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.qr_code_game_profile_chart_item, parent, false)
        return PlayerViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as PlayerViewHolder).bind(players[position])
    }
}
