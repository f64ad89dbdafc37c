/*
 * Contract for recording a QR scan, listing a user's check-ins for an event and pushing unsynced
 * ones; each call takes the session id.
 */
package a2z.Mobile.BaseMultiEvent.modules.qrCodeGame.checkin.local

import a2z.Mobile.BaseMultiEvent.modules.qrCodeGame.business.model.CheckIn
import a2z.Mobile.BaseMultiEvent.modules.qrCodeGame.business.model.CheckInResult

interface CheckInStore {
    fun checkIn(checkIn: CheckIn, sessionId: String): CheckInResult
    fun fetchCheckIns(externalEventId: Int, userId: Int, sessionId: String): List<CheckInResult>
    fun syncCheckIns(externalEventId: Int, userId: Int, sessionId: String)
}
