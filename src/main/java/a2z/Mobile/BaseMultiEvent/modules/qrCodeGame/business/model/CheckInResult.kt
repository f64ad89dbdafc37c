/*
 * Records the outcome of a check-in. syncDate starts as null and, being a var, can be assigned
 * afterwards.
 */
package a2z.Mobile.BaseMultiEvent.modules.qrCodeGame.business.model

import java.util.Date

data class CheckInResult(val externalEventId: Int,
                              val userId: Int,
                              val boothId: Int,
                              val status: CheckInStatus,
                              var syncDate: Date? = null)
