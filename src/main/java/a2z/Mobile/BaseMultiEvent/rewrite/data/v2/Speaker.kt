/*
 * Holds one speaker's details as an immutable value: name parts, company and title, a type, postal
 * and phone details, a profile text and a photo URL.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.data.v2

/**
 * ContactID is the only nullable field, so every text field must be given some string, even when
 * it is empty.
 */
data class Speaker(
        val SpeakerID: Int,
        val Prefix: String,
        val FirstName: String,
        val LastName: String,
        val Suffix: String,
        val Company: String,
        val Title: String,
        val Type: String,
        val ContactID: Int?,
        val City: String,
        val State: String,
        val Address1: String,
        val Address2: String,
        val Zip: String,
        val Country: String,
        val Phone: String,
        val Fax: String,
        val Profile: String,
        val ContactPhotoUrl: String
)
