/*
 * Looks up booths per event: a single booth by id, possibly null, or the full list.
 */
package a2z.Mobile.BaseMultiEvent.modules.qrCodeGame.booth.data

import a2z.Mobile.BaseMultiEvent.modules.qrCodeGame.business.model.Booth

interface BoothDataSource {

    fun findBooth(eventId: Int, boothId: Int): Booth?

    fun listBooths(eventId: Int) : List<Booth>
}
