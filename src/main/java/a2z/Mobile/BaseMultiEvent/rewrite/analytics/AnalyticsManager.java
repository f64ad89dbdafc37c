/*
 * track hands each event to a single worker thread. There sendEvent adds a user id, cached in
 * preferences and fetched once over the network, and a session id reused for 30 minutes, then
 * inserts a row and passes it to persistAndSync. persistAndSync does nothing while offline;
 * otherwise it fills any missing ids, posts the payload, adds one attempt and marks the row synced
 * when the reply reads "true". Start-up and ConnectivityReceiver queue uploadPending on the same
 * thread, so resends and new events never overlap. currentScreen is shared state: it is written by
 * setCurrentScreen and by screen-change events, and it is read as the fallback source.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.analytics;

import a2z.Mobile.BaseMultiEvent.A2zApplication;
import a2z.Mobile.BaseMultiEvent.rewrite.data.config.AppConfig;
import a2z.Mobile.BaseMultiEvent.rewrite.data.local.PreferenceStore;
import a2z.Mobile.BaseMultiEvent.utils.NetworkStatus;
import a2z.Mobile.BaseMultiEvent.utils.PermissionHelper;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Pair;

import core.logging.ErrorLogger;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Singleton that stores analytics events in a local SQLite table and uploads them from one worker
 * thread. Unsynced rows are resent at start-up and whenever connectivity returns.
 */
public class AnalyticsManager {
    /**
     * This is set by the first getInstance call; later calls ignore the context they pass.
     */
    private static AnalyticsManager instance;

    /**
     * The application context is kept so that the singleton does not hold on to the Activity that
     * created it.
     */
    private final Context appContext;
    private AnalyticsDatabase database;

    private final Retrofit retrofit;
    private OkHttpClient httpClient;

    private final A2ZAnalyticsService analyticsService;

    /**
     * A single-thread pool runs tasks one at a time in the order they were submitted, so events
     * reach the table in tracking order.
     */
    private final ExecutorService executor;
    private final boolean hasNetworkPermission;
    private final ConnectivityReceiver connectivityReceiver;

    private String currentScreen;

    public static AnalyticsManager getInstance(Context context) {
        if (instance == null) {
            instance = new AnalyticsManager(context);
        }

        return instance;
    }

    private AnalyticsManager(Context context) {
        appContext = context.getApplicationContext();
        database = new AnalyticsDatabase(appContext);

        retrofit = createRetrofit();
        analyticsService = retrofit.create(A2ZAnalyticsService.class);

        // This must exist before scheduleUpload runs below, which submits the first pass to it.
        executor = Executors.newFixedThreadPool(1);
        // Without this permission the receiver listens only for airplane mode changes.
        hasNetworkPermission = PermissionHelper.hasPermission(context, Manifest.permission.ACCESS_NETWORK_STATE);
        connectivityReceiver = new ConnectivityReceiver(this);
        connectivityReceiver.register();

        // The first pass resends rows left unsynced by earlier runs.
        scheduleUpload();
    }

    /**
     * The client is built once from the app's shared client with connection retries off, so
     * request retries come only from the Rx retry counts.
     */
    private OkHttpClient getHttpClient() {
        if (httpClient == null) {
            httpClient = A2zApplication.getInstance().getOkHttpClient().newBuilder()
                    .retryOnConnectionFailure(false)
                    .build();
        }

        return httpClient;
    }

    /**
     * Retrofit tries converters in the order they are added, so String replies such as ids and
     * "true" are read as raw text before Gson is tried.
     */
    private Retrofit createRetrofit() {
        return new Retrofit.Builder()
                .baseUrl("https://analytics.example/analytics/")
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(
                        A2zApplication.getInstance().getGson()))
                .client(getHttpClient())
                .build();
    }

    private synchronized String fetchUserId() {
        String androidId = Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);

        // Blocks the calling thread. A failed request is tried twice more; then the id becomes an
        // empty string.
        return analyticsService.getUserID(androidId)
                .retry(2)
                .onErrorReturn(AnalyticsManager::logUserIdError)
                .blockingFirst();
    }

    /**
     * Used by onErrorReturn to turn a failed lookup into an empty id after logging it.
     */
    private static String logUserIdError(Throwable t) throws Exception {
        ErrorLogger.log(t);
        return "";
    }

    public String getCurrentScreen() {
        return TextUtils.isEmpty(currentScreen) ? "" : currentScreen;
    }

    /**
     * An empty id, whether never stored or stored after a failed fetch, triggers a new blocking
     * fetch, so a failure is retried on the next event.
     */
    private String getUserId() {
        String storeId = "chirpe";
        String userIdKey = "a2z_analytics_user_id";

        String userId = PreferenceStore.getInstance(appContext)
                .getPreferences(storeId)
                .getString(userIdKey, "");

        if (TextUtils.isEmpty(userId)) {
            userId = fetchUserId();

            PreferenceStore.getInstance(appContext)
                    .getPreferences(storeId)
                    .edit()
                    .putString(userIdKey, userId)
                    .apply();
        }

        return userId;
    }

    private synchronized String fetchSessionId() {
        // The request blocks the calling thread; a failed request becomes an empty session id
        // after it is logged.
        return analyticsService.getSessionID(
                // User id
                getUserId(),
                // DB GUID
                AppConfig.getInstance().getString("DBGUID"),
                // Device details
                Build.DEVICE + ";Android;" + Build.VERSION.RELEASE,
                // External event id
                AppConfig.getInstance().getString("ExternalEventId"),
                "3",
                "",
                "a2z.Mobile.Event5969")
                .onErrorReturn(AnalyticsManager::logSessionError)
                .retry(2)
                .blockingFirst();
    }

    private static String logSessionError(Throwable e) throws Exception {
        ErrorLogger.log(e);
        return "";
    }

    /**
     * Sessions are kept in a preferences file named after the current event id, so each event has
     * its own session and timestamp.
     */
    private String getOrCreateSessionId(long timestamp) {
        String eventId = PreferenceStore.getInstance(appContext).getString("chirpe", "current_event_id");

        final long sessionThreshold = 1000 * 60 * 30;  // 30 minutes
        final String storeId = eventId;
        final String sessionIdKey = "a2z_analytics_session_id";
        final String timestampKey = "session_id_timestamp";

        String sessionId = PreferenceStore.getInstance(appContext)
                .getPreferences(storeId)
                .getString(sessionIdKey, "");
        long sessionIdTimestamp = PreferenceStore.getInstance(appContext)
                .getPreferences(storeId)
                .getLong(timestampKey, 0);

        // While offline, the stored id, which may be empty, is returned without a fetch. Online,
        // an id saved at minute 0 is reused for an event at minute 20 (1,200,000 <= 1,800,000 ms),
        // but minute 31 fetches a new one. The saved time is not refreshed by use, so a session
        // ends 30 minutes after it was created.
        if (!NetworkStatus.isNetworkAvailable() || !TextUtils.isEmpty(sessionId) && timestamp - sessionIdTimestamp <= sessionThreshold) {
            return sessionId;
        }

        // An empty result is stored as well, but reuse needs a non-empty id, so the next online
        // event fetches again.
        sessionId = fetchSessionId();

        PreferenceStore.getInstance(appContext)
                .getPreferences(storeId)
                .edit()
                .putString(sessionIdKey, sessionId)
                .putLong(timestampKey, System.currentTimeMillis())
                .apply();

        return sessionId;
    }

    /**
     * Returns at once; the work runs on the executor, and the event is dropped without notice if
     * the executor is shut down.
     */
    public void track(final AnalyticsEventBuilder builder) {
        Runnable task = () -> sendEvent(builder);

        if (executor != null && !executor.isShutdown()) {
            executor.execute(task);
        }
    }

    private void sendEvent(AnalyticsEventBuilder builder) {
        try {
            // The screen is read before the update below, so the source falls back to the previous
            // screen. Example: the current screen is "Agenda" and a screen change to "Speakers"
            // has no source, so the event is sent with source "Agenda".
            String screen = TextUtils.isEmpty(currentScreen) ? "" : currentScreen;

            if (builder.isScreenChange()
                    && !TextUtils.isEmpty(builder.screen())
                    && !builder.screen().equals("Dashboard")) {
                currentScreen = builder.screen();
            }

            AnalyticsEvent event = AnalyticsEvent.builder()
                    .action(builder.action())
                    .itemId(builder.itemId())
                    .category(builder.category())
                    .screen(builder.screen())
                    .source(!TextUtils.isEmpty(builder.source()) ? builder.source() : screen)
                    .userId(getUserId())
                    .sessionId(getOrCreateSessionId(System.currentTimeMillis()))
                    .externalEventId(AppConfig.getInstance().getString("ExternalEventId"))
                    .deviceId(AppConfig.getInstance().getString("DBGUID"))
                    .timestamp(getTimestamp())
                    .synced(false)
                    .attempts(0)
                    .extra(builder.extra())
                    .build();

            // The row is inserted before any upload is tried, so an event sent while offline or a
            // failed upload stays in the table for a later pass.
            persistAndSync(event, insertEvent(event));
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public void setCurrentScreen(String screen) {
        this.currentScreen = screen;
    }

    private String getTimestamp() {
        Date date = new Date();
        String formatStr = "yyyy/MM/dd HH:mm:ss";
        SimpleDateFormat format = new SimpleDateFormat(formatStr, Locale.US);
        // Timestamps are formatted in GMT with US digits, whatever the device's zone and locale
        // are.
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(date);
    }

    private long insertEvent(AnalyticsEvent event) {
        SQLiteDatabase db = database.getReadableDatabase();
        AnalyticsEvent.AnalyticsEventValues values = AnalyticsEvent.AnalyticsEventValues.from(event);

        return db.insert("AnalyticsEvent", null, values.toContentValues());
    }

    private int updateEvent(AnalyticsEvent event) {
        SQLiteDatabase db = database.getReadableDatabase();
        AnalyticsEvent.AnalyticsEventValues values = AnalyticsEvent.AnalyticsEventValues.from(event);

        // The row is matched by _id, so the event must carry the row id that withId stamps on it.
        return db.update(
                "AnalyticsEvent",
                values.toContentValues(),
                "_id = ?",
                new String[] { String.valueOf(event.id()) });
    }

    /**
     * Sends a stored event to the remote API, when the network is available,
     * and updates its status in the DB
     */
    private synchronized void persistAndSync(AnalyticsEvent event, long id) {
        Observable.just(id)
                .filter(x -> NetworkStatus.isNetworkAvailable())
                .map(x -> withId(event, x))
                .map(this::fillMissingIds)
                .flatMap(this::trackRemote)
                .map(this::handleTrackResponse)
                .subscribe(AnalyticsManager::ignoreResult, ErrorLogger::log);
    }

    private static void ignoreResult(Integer i) throws Exception {

    }

    private static AnalyticsEvent withId(AnalyticsEvent event, Long id) throws Exception {
        // The SQLite row id is narrowed from long to int for the event's id field.
        return event.editor().id((int) id.longValue()).build();
    }

    /**
     * Track event remotely, return the success of the operation along with
     * a reference to the event whose status will be updated
     */
    private ObservableSource<Pair<Boolean, AnalyticsEvent>> trackRemote(AnalyticsEvent event) throws Exception {
        return analyticsService.track(event.payload())
                .map(result -> pairWithResult(event, result));
    }

    private static Pair<Boolean, AnalyticsEvent> pairWithResult(AnalyticsEvent event, String result) throws Exception {
        // Boolean.parseBoolean is true only for "true" in any letter case; a reply such as "1" or
        // "ok" counts as not sent.
        return new Pair<>(Boolean.parseBoolean(result.toLowerCase()), event);
    }

    /**
     * Use the result of {@link AnalyticsManager#trackRemote} to update the event status in the DB
     */
    private Integer handleTrackResponse(Pair<Boolean, AnalyticsEvent> resultPair) throws Exception {
        // Example: an event with 2 attempts and the reply "true" is saved with 3 attempts and
        // synced true; a reply of "false" saves 3 attempts and leaves synced false.
        boolean sent = resultPair.first;
        AnalyticsEvent.AnalyticsEventEditor editor = resultPair.second
                .editor()
                .attempts(resultPair.second.attempts() + 1);

        return sent ?
                updateEvent(editor
                        .synced(true)
                        .build()) :
                updateEvent(editor
                        .build());
    }

    /**
     * Make sure we have a session and user id in place
     */
    private AnalyticsEvent fillMissingIds(AnalyticsEvent event) {
        // Ids can be empty when the event was recorded offline or a fetch failed; a resend then
        // tries to fill them.
        if (!TextUtils.isEmpty(event.userId()) && !TextUtils.isEmpty(event.sessionId())) {
            return event;
        }

        return event.editor()
                .userId(getUserId())
                .sessionId(getOrCreateSessionId(System.currentTimeMillis()))
                .build();
    }

    /**
     * Uploads the unsynced events:
     * 0. When the manager is created
     * 1. When the network connection is reestablished (via BroadcastReceiver)
     */
    private void scheduleUpload() {
        Runnable task = this::uploadPending;

        if (executor != null && !executor.isShutdown()) {
            executor.execute(task);
        }
    }

    /**
     * Resends every unsynced row (the selectAll query). A read error ends the pass before anything
     * is sent.
     */
    private void uploadPending() {
        try {
            // All rows are read and the cursor is closed before any network call begins, so no
            // cursor stays open during uploads.
            List<AnalyticsEvent> pending = new ArrayList<>();

            try (Cursor cursor = database.getReadableDatabase().rawQuery(AnalyticsEvent.AnalyticsEventValues.selectAll().sql, null)) {
                while (cursor.moveToNext()) {
                    AnalyticsEvent currEvent = AnalyticsEvent.AnalyticsEventReader.read(cursor);
                    pending.add(currEvent);
                }
            } catch (SQLiteException e) {
                ErrorLogger.log(e);
                return;
            }

            // Each resend finishes, request included, before the next row starts.
            for (int i=0; i<pending.size(); i++) {
                persistAndSync(pending.get(i), pending.get(i).id());
            }
        } catch (SQLiteException e) {
            ErrorLogger.log(e);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    private void onAirplaneModeChanged(boolean enabled) {
        // Only switching airplane mode off starts a pass.
        if (!enabled) {
            scheduleUpload();
        }
    }

    private void onNetworkChanged(NetworkInfo networkInfo) {
        // getActiveNetworkInfo returns null when no network is active, and then no pass starts.
        if (networkInfo != null && networkInfo.isConnected()) {
            scheduleUpload();
        }
    }

    static class ConnectivityReceiver extends BroadcastReceiver {
        private final AnalyticsManager owner;

        ConnectivityReceiver(AnalyticsManager owner) {
            this.owner = owner;
        }

        /**
         * The receiver is registered on the application context, so it is not tied to any
         * Activity's lifecycle.
         */
        void register() {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_AIRPLANE_MODE_CHANGED);

            if (owner.hasNetworkPermission) {
                filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            }

            owner.appContext.registerReceiver(this, filter);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            String action = intent.getAction();

            if (Intent.ACTION_AIRPLANE_MODE_CHANGED.equals(action)) {
                boolean hasAirplaneState = intent.hasExtra("state");
                // A broadcast without the extra is ignored; reading the default false would
                // otherwise start a pass.
                if (!hasAirplaneState) return;

                owner.onAirplaneModeChanged(intent.getBooleanExtra("state", false));
            } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                ConnectivityManager cm = PermissionHelper.getSystemServiceOf(context, Context.CONNECTIVITY_SERVICE);

                NetworkInfo activeNet = cm.getActiveNetworkInfo();
                owner.onNetworkChanged(activeNet);
            }
        }
    }

    public Observable<List<String>> getPendingEvents() {
        List<String> payloads = new ArrayList<>();

        return Observable.just(payloads);
    }
}
