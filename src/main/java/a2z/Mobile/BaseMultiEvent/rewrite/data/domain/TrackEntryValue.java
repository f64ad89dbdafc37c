/*
 * Holds one track entry, pairing a track with a session, a session count and a row id, and serves
 * Track.TrackEntry's getters from it. Only the title is required; the description may be null.
 * equals and hashCode compare all six values, with the same null rules in both.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.data.domain;

final class TrackEntryValue extends Track.TrackEntry {

    private final int trackId;

    private final long sessionId;

    private final String title;

    private final String trackDescription;

    private final long sessionCount;

    /**
     * Primitive, so unlike the other records' row ids it is never null and is always compared with
     * ==.
     */
    private final long rowId;

    TrackEntryValue(
            int trackId,
            long sessionId,
            String title,
            String trackDescription,
            long sessionCount,
            long rowId) {
        this.trackId = trackId;
        this.sessionId = sessionId;
        // Rejects a null title at construction, which is why equals and hashCode call the title's
        // methods without a guard.
        if (title == null) {
            throw new NullPointerException("Null Title");
        }
        this.title = title;
        this.trackDescription = trackDescription;
        this.sessionCount = sessionCount;
        this.rowId = rowId;
    }

    @Override
    public int getTrackId() {
        return trackId;
    }

    @Override
    public long getSessionId() {
        return sessionId;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getTrackDescription() {
        return trackDescription;
    }

    @Override
    public long getSessionCount() {
        return sessionCount;
    }

    @Override
    public long getRowId() {
        return rowId;
    }

    @Override
    public String toString() {
        return "Select_track{"
                + "TrackID=" + trackId
                + ", SessionID=" + sessionId
                + ", Title=" + title
                + ", TrackDescription=" + trackDescription
                + ", SessionCount=" + sessionCount
                + ", _id=" + rowId
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof Track.TrackEntry) {
            Track.TrackEntry that = (Track.TrackEntry) o;
            // Any Track.TrackEntry is accepted. Entries with the same track and session but
            // different counts or row ids are unequal.
            return ((this.trackId == that.getTrackId()))
                    && ((this.sessionId == that.getSessionId()))
                    && ((this.title.equals(that.getTitle())))
                    && ((this.trackDescription == null) ? (that.getTrackDescription() == null) : this.trackDescription.equals(that.getTrackDescription()))
                    && ((this.sessionCount == that.getSessionCount()))
                    && ((this.rowId == that.getRowId()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        int h = 1;
        h *= 1000003;
        // The int track id is XORed in directly; only the long values need folding.
        h ^= trackId;
        h *= 1000003;
        h ^= (sessionId >>> 32) ^ sessionId;
        h *= 1000003;
        h ^= title.hashCode();
        h *= 1000003;
        h ^= (trackDescription == null) ? 0 : this.trackDescription.hashCode();
        h *= 1000003;
        h ^= (sessionCount >>> 32) ^ sessionCount;
        h *= 1000003;
        // Folds the row id into 32 bits: row id 7 has no high bits and is XORed in as 7.
        h ^= (rowId >>> 32) ^ rowId;
        return h;
    }
}
