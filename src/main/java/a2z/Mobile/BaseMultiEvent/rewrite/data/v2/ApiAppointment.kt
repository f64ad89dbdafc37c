/*
 * Holds one appointment between a sender and a recipient, with its date, start and end times,
 * location, message and status codes.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.data.v2

/**
 * Title and Notes are the only nullable fields, so every other value must be present when an
 * instance is built.
 */
data class ApiAppointment(
        val ID: Int,
        val Date: String,
        val StartTime: String,
        val EndTime: String,
        val Title: String?,
        val Location: String,
        val SenderID: Int,
        val RecipientID: Int,
        val Sender: String,
        val Recipient: String,
        val SenderType: String,
        val RecipientType: String,
        val Status: Int,
        val HBPAppointment: Int,
        val TableType: String,
        val Message: String,
        val Notes: String?
)
