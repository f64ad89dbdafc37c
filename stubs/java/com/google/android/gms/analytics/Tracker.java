// Stand-in for a Google Analytics tracker (cannot run here): records the hits sent to it.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Tracker {
    private final String trackingId;
    private final List<Map<String, String>> hits = new ArrayList<>();

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public String getTrackingId() {
        return trackingId;
    }

    public synchronized void send(Map<String, String> hit) {
        hits.add(hit);
    }

    public synchronized List<Map<String, String>> getSentHits() {
        return new ArrayList<>(hits);
    }
}
