/*
 * Keeps the current event id and one Gson-encoded Event per event in the "local_storage"
 * SharedPreferences. Setters use apply, so later reads in the process see the value at once while
 * the disk write happens in the background.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.data.v2.storage;

import a2z.Mobile.BaseMultiEvent.A2zApplication;
import a2z.Mobile.BaseMultiEvent.rewrite.data.config.AppConfig;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.Collections;
import java.util.Date;

/**
 * The current event and each event's state, kept as JSON in SharedPreferences across starts.
 */
public class LocalStorage {
    /**
     * Built when the class first loads, so A2zApplication's instance must already exist by then.
     */
    public static final LocalStorage INSTANCE = new LocalStorage(
            A2zApplication.getInstance().getSharedPreferences("local_storage", Context.MODE_PRIVATE));

    private final SharedPreferences prefs;
    private final Gson gson = new Gson();

    LocalStorage(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    /** Until an event is chosen, the settings' EventId. */
    public int getCurrentEventId() {
        return prefs.getInt("current_event_id", AppConfig.getInstance().getInt("EventId"));
    }

    public void setCurrentEventId(int eventId) {
        prefs.edit().putInt("current_event_id", eventId).apply();
    }

    public Event getCurrentEvent() {
        return getEvent(getCurrentEventId());
    }

    /**
     * Saved under the event's own id; current_event_id is left as it is.
     */
    public void setCurrentEvent(Event event) {
        setEvent(event.getEventId(), event);
    }

    public User getCurrentEventUser() {
        return getCurrentEvent().getCurrentUser();
    }

    /** An event never stored starts with the external id and privacy of the settings. */
    public Event getEvent(int eventId) {
        // For example, event 42 lives under "event_42".
        String json = prefs.getString("event_" + eventId, null);
        if (json != null) {
            return gson.fromJson(json, Event.class);
        }
        AppConfig settings = AppConfig.getInstance();
        // This default is returned but not saved, so until setEvent runs, each call builds a fresh
        // one whose start and end dates are the moment of the call.
        return new Event(eventId, settings.getInt("ExternalEventId"), new User(), new Date(), new Date(),
                Collections.<Buzz>emptyList(), 0, Collections.<Integer>emptySet(), settings.getBoolean("PrivateEvent"));
    }

    public void setEvent(int eventId, Event event) {
        prefs.edit().putString("event_" + eventId, gson.toJson(event)).apply();
    }
}
