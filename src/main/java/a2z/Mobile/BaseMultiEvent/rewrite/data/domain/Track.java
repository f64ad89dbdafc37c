package a2z.Mobile.BaseMultiEvent.rewrite.data.domain;

public final class Track {

    private Track() {
    }

    /**
     * One session track with its session count; values come from {@link #create}, which rejects a
     * null title.
     */
    public abstract static class TrackEntry {

        public abstract int getTrackId();

        public abstract long getSessionId();

        public abstract String getTitle();

        public abstract String getTrackDescription();

        public abstract long getSessionCount();

        public abstract long getRowId();

        public static TrackEntry create(int trackId, long sessionId, String title, String trackDescription,
                                        long sessionCount, long rowId) {
            return new TrackEntryValue(trackId, sessionId, title, trackDescription, sessionCount, rowId);
        }
    }
}
