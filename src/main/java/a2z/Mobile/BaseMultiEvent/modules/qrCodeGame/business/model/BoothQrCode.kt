/*
 * Pairs a booth id with a checksum string, compared by value.
 */
package a2z.Mobile.BaseMultiEvent.modules.qrCodeGame.business.model

data class BoothQrCode(val boothId: Int,
                                val checksum: String)
