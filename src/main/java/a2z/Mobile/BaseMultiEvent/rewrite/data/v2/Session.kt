/*
 * Holds one session as a value with read-only properties: plain text and number fields, its date,
 * its speakers and tracks, and a list of child sessions of the same type, so sessions can nest.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.data.v2

/**
 * As a data class, equals, hashCode and toString use every constructor property, so comparing two
 * sessions also compares their Speakers, Tracks and ChildSessions lists in depth; copy() replaces
 * chosen fields and shares the rest shallowly.
 */
data class Session(
        val SessionID: Int,
        val Label: String,
        val Title: String,
        val Introduction: String,
        val Description: String,
        val StartTime: String,
        val EndTime: String,
        val RoomNumber: String,
        val Type: String,
        val Notes: String,
        val Sponsor: String,
        val SponsorLogo: String,
        val SessionDate: SessionDate,
        val DurationTime: String,
        val AbilityLevel: String,
        val AbstractShortDescription: String,
        val AbstractLongDescription: String,
        val Methodology: String,
        val MediaFormat: String,
        val Setup: String,
        val Format: String,
        val Number: String,
        val LearningObjectives: String,
        val Score: Int,
        val Speakers: List<Speaker>,
        val Tracks: List<Track>,
        val ParentSessionID: Int,
        val ChildSessions: List<Session>
)
