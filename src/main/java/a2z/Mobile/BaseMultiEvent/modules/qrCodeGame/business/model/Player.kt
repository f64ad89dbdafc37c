/*
 * Every field has a default, so a Player can be built with no arguments. Chart holds a list of
 * them.
 */
package a2z.Mobile.BaseMultiEvent.modules.qrCodeGame.business.model

data class Player(val id: Int = 0,
                         val firstName: String = "",
                         val lastName: String = "",
                         val company: String = "",
                         val score: Int = 0)
