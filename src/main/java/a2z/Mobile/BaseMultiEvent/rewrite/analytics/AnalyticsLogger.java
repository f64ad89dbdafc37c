package a2z.Mobile.BaseMultiEvent.rewrite.analytics;

import a2z.Mobile.BaseMultiEvent.A2zApplication;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * Sends the screens' Google Analytics event hits to the app's tracker. Without a tracker (no
 * GoogleAnalyticsID setting) hits are dropped.
 */
public class AnalyticsLogger {
    private static AnalyticsLogger instance;

    public static synchronized AnalyticsLogger getInstance() {
        if (instance == null) {
            instance = new AnalyticsLogger();
        }
        return instance;
    }

    /** The exhibitor name is a String, or 0 when the event has no exhibitor. */
    public void logEvent(String label, String action, String category, int exhibitorId,
                         Object exhibitorName, int sessionId, String screenName) {
        Tracker tracker = A2zApplication.getInstance().getTracker();

        if (tracker != null) {
            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory(category)
                    .setAction(action)
                    .setLabel(label)
                    .setCustomDimension(1, String.valueOf(exhibitorId))
                    .setCustomDimension(2, String.valueOf(exhibitorName))
                    .setCustomDimension(3, String.valueOf(sessionId))
                    .setCustomDimension(4, screenName)
                    .build());
        }
    }

    public void logExpoPlanAdd(String category, int exhibitorId, String exhibitorName, String screenName) {
        logEvent("(null)", "ADDTOEXPOPLAN", category, exhibitorId, exhibitorName, 0, screenName);
    }
}
