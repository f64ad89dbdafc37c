/*
 * The defaults describe an empty chart: no rank, score 0 and no players.
 */
package a2z.Mobile.BaseMultiEvent.modules.qrCodeGame.business.model

data class Chart(val rank: Int? = null,
                      val score: Int = 0,
                      val players: List<Player> = emptyList())
