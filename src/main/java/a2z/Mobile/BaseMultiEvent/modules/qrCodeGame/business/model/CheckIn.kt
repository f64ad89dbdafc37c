/*
 * Describes one user's check-in at a booth for an event, carrying that booth's QR code. It writes
 * out value equality, hashing and text output by hand, and each of them covers all four fields.
 */
package a2z.Mobile.BaseMultiEvent.modules.qrCodeGame.business.model

class CheckIn(val eventId: Int,
                     val externalEventId: Int,
                     val userId: Int,
                     val qrCode: BoothQrCode) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CheckIn) return false

        if (eventId != other.eventId) return false
        if (externalEventId != other.externalEventId) return false
        if (userId != other.userId) return false
        // Uses BoothQrCode's data-class equality, so both the booth id and the checksum must
        // match.
        if (qrCode != other.qrCode) return false

        return true
    }

    override fun hashCode(): Int {
        var result = eventId
        result = 31 * result + externalEventId
        result = 31 * result + userId
        // Mixes in the QR code's data-class hash, which covers the booth id and checksum, so
        // hashCode stays consistent with equals.
        result = 31 * result + qrCode.hashCode()
        return result
    }

    override fun toString(): String {
        return "CheckIn(eventId=$eventId, externalEventId=$externalEventId, userId=$userId, qrCode=$qrCode)"
    }
}
