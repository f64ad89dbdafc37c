/*
 * Remote side of check-ins: download a user's completed booths for an event, and upload a batch of
 * scans, getting results back.
 */
package a2z.Mobile.BaseMultiEvent.modules.qrCodeGame.checkin.remote

import a2z.Mobile.BaseMultiEvent.modules.qrCodeGame.business.model.ApiCheckIn
import a2z.Mobile.BaseMultiEvent.modules.qrCodeGame.business.model.CheckInResult

interface CheckInSource {
    fun fetchCheckIns(externalEventId: Int, userId: Int, sessionId: String): List<CheckInResult>
    fun uploadCheckIns(checkIns: List<ApiCheckIn>, sessionId: String): List<CheckInResult>
}
