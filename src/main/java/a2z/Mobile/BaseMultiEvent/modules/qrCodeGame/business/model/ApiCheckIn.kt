/*
 * Holds the event, user and booth ids of one check-in as plain integers.
 */
package a2z.Mobile.BaseMultiEvent.modules.qrCodeGame.business.model

data class ApiCheckIn(val eventId: Int,
                            val userId: Int,
                            val boothId: Int)
