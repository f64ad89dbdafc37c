/*
 * Declares the QR code game operations used by the rest of the module. Booth lookups and QR
 * parsing return their result directly. Chart, check-in list and single check-in calls report
 * their outcome through an onSuccess or onFail callback instead. Syncing check-ins returns nothing
 * and takes no callbacks.
 */
package a2z.Mobile.BaseMultiEvent.modules.qrCodeGame.business

import a2z.Mobile.BaseMultiEvent.modules.qrCodeGame.business.model.Booth
import a2z.Mobile.BaseMultiEvent.modules.qrCodeGame.business.model.BoothQrCode
import a2z.Mobile.BaseMultiEvent.modules.qrCodeGame.business.model.Chart
import a2z.Mobile.BaseMultiEvent.modules.qrCodeGame.business.model.CheckIn
import a2z.Mobile.BaseMultiEvent.modules.qrCodeGame.business.model.CheckInResult

interface QrCodeGameApi {
    fun getBoothVisits(eventId: Int): List<Booth>
    fun getBoothVisit(eventId: Int, boothId: Int): Booth?
    fun getChart(
        eventId: Int,
        userId: Int,
        sessionId: String,
        onSuccess: (Chart) -> Unit,
        onFail: (Throwable) -> Unit
    )

    fun getCheckIns(
        eventId: Int,
        userId: Int,
        sessionId: String,
        onSuccess: (List<CheckInResult>) -> Unit,
        onFail: (Throwable) -> Unit
    )

    fun checkIn(checkIn: CheckIn, sessionId: String, onSuccess: (CheckInResult) -> Unit, onFail: (Throwable) -> Unit)
    /**
     * A null return means the text could not be turned into a booth QR code.
     */
    fun parseQrCode(value: String?): BoothQrCode?
    fun syncCheckIns(eventId: Int, userId: Int, sessionId: String)
}
