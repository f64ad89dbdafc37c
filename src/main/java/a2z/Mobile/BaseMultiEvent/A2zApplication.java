/*
 * Starts the app's third-party SDKs, builds the shared JSON, HTTP and Retrofit clients and the
 * data-layer singletons once per process, and keeps a periodic event-data refresh running while
 * the app is in use. onCreate stores the instance, registers the class as its own activity
 * lifecycle listener, runs initServices in a fixed order and then starts the refresh timer. The
 * lifecycle callbacks count started activities, skipping restarts caused by configuration changes,
 * to tell foreground from background. Going to the background schedules a 610-second timer that
 * clears the refresh subscription. Returning to the foreground cancels that timer and restarts the
 * refresh if it was cleared. The HTTP clients are created lazily and kept in fields, and every
 * builder shares one disk cache.
 */
package a2z.Mobile.BaseMultiEvent;

import a2z.Mobile.BaseMultiEvent.modules.clientCustomization.api.CustomClientFetcher;
import a2z.Mobile.BaseMultiEvent.modules.clientCustomization.repository.CustomClientRepository;
import a2z.Mobile.BaseMultiEvent.rewrite.analytics.AnalyticsManager;
import a2z.Mobile.BaseMultiEvent.rewrite.broadcast.AppBroadcastManager;
import a2z.Mobile.BaseMultiEvent.rewrite.data.DataComponent;
import a2z.Mobile.BaseMultiEvent.rewrite.data.api.A2ZExpoService;
import a2z.Mobile.BaseMultiEvent.rewrite.data.api.DataService;
import a2z.Mobile.BaseMultiEvent.rewrite.data.api.PhotoBoothService;
import a2z.Mobile.BaseMultiEvent.rewrite.data.domain.AdapterFactory;
import a2z.Mobile.BaseMultiEvent.rewrite.data.repository.BoothRepository;
import a2z.Mobile.BaseMultiEvent.rewrite.data.v2.EventRepository;
import a2z.Mobile.BaseMultiEvent.rewrite.data.repository.RegistrationService;
import a2z.Mobile.BaseMultiEvent.rewrite.data.config.AppConfig;
import a2z.Mobile.BaseMultiEvent.rewrite.data.database.AppDataSource;
import a2z.Mobile.BaseMultiEvent.rewrite.data.local.AppSettings;
import a2z.Mobile.BaseMultiEvent.rewrite.data.store.DomainStore;
import a2z.Mobile.BaseMultiEvent.rewrite.data.local.PreferenceStore;
import a2z.Mobile.BaseMultiEvent.rewrite.data.store.SettingsStore;
import a2z.Mobile.BaseMultiEvent.utils.AppUtils;
import a2z.Mobile.BaseMultiEvent.utils.DisposableUtils;
import a2z.Mobile.BaseMultiEvent.utils.LogTree;
import a2z.Mobile.BaseMultiEvent.utils.PrefsStore;
import a2z.Mobile.BaseMultiEvent.utils.ServerInterceptor;
import a2z.Mobile.BaseMultiEvent.utils.TlsSocketFactory;
import a2z.Mobile.BaseMultiEvent.utils.TrustManagers;
import a2z.Mobile.BaseMultiEvent.utils.WarmUpHelper;
import a2z.Mobile.BaseMultiEvent.utils.v2.ImageInterceptor;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.core.CrashlyticsCore;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.FirebaseApp;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.iconics.Iconics;
import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;
import com.squareup.sqlbrite2.BriteDatabase;
import com.squareup.sqlbrite2.SqlBrite;
import com.jakewharton.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;

import io.branch.referral.Branch;
import io.fabric.sdk.android.Fabric;
import io.reactivex.Scheduler;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.X509TrustManager;

import net.sqlcipher.database.SQLiteDatabase;

import okhttp3.Cache;
import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import okhttp3.TlsVersion;

import org.altbeacon.beacon.powersave.BackgroundPowerSaver;

import timber.log.Timber;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

/**
 * Listens to its own activities, so foreground tracking works without any code in the activities.
 */
public class A2zApplication extends Application implements Application.ActivityLifecycleCallbacks {
    /**
     * Set when an activity starts and cleared only when that same activity stops; read through
     * getCurrentActivity, which also hides a finishing activity.
     */
    private static Activity currentActivity;
    /**
     * Assigned at the start of onCreate, so static callers see null before that.
     */
    private static A2zApplication instance;
    private OkHttpClient okHttpClient;
    private Cache httpCache;
    private Retrofit retrofit;
    private Retrofit photoBoothRetrofit;
    private SettingsStore settingsStore;
    private PhotoBoothService photoBoothService;
    private A2ZExpoService expoService;
    private DataComponent dataComponent;
    private Picasso picasso;
    private AppConfig appConfig;
    private DataService dataService;
    private DomainStore domainStore;
    private AppDataSource appDataSource;
    private AppSettings appSettings;
    private RefWatcher refWatcher;
    private BriteDatabase briteDatabase;
    private CustomClientRepository customization;
    private Gson gson;
    private Tracker tracker;
    private BackgroundPowerSaver powerSaver;
    private SqlBrite sqlBrite;

    /**
     * Incremented on each start and decremented on each stop, except config-change restarts; for
     * example A starts (1), B starts (2), A stops (1), so the app stays in the foreground.
     */
    private int startedActivityCount;
    /**
     * Set by a stop that is part of a configuration change, so the matching start of the recreated
     * activity is skipped and the count stays balanced across a rotation.
     */
    private boolean restartingForConfigChange;

    /**
     * Holds the periodic refresh; an empty container means the refresh is stopped.
     */
    private CompositeDisposable refreshSubscription;
    /**
     * Holds the pending background timer that will clear the refresh.
     */
    private CompositeDisposable backgroundSubscription;

    private KodeinHolder kodeinHolder = new KodeinHolder();

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        // Called from attachBaseContext, so it runs before onCreate and before any service set up
        // here.
        WarmUpHelper.warmUp(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Must come before initServices, because createCustomization calls getInstance() and
        // isNetworkAvailable depends on it.
        A2zApplication.instance = this;
        registerActivityLifecycleCallbacks(this);

        initServices();

        // The first assignment of both subscription containers, which the lifecycle callbacks
        // later dereference.
        startRefreshTimer();

        AppBroadcastManager.Companion.sendAppLaunched(this);
    }


    private void initServices() {
        FirebaseApp.initializeApp(getApplicationContext());

        initCrashlytics();

        AppUtils.init(this);

        Branch.getAutoInstance(this);

        // Loads the SQLCipher native libraries before the data layer can open an encrypted
        // database.
        SQLiteDatabase.loadLibs(this);

        // Initialize the FontAwesome iconics font library
        Iconics.registerFont(new FontAwesome());

        // Gson must exist before initDataLayer (through initRetrofit) and createCustomization use
        // it.
        initGson();

        // Builds the shared client now, because createCustomization reads the okHttpClient field
        // directly rather than calling the getter.
        getOkHttpClient();

        // Picasso gets its own client with an added ImageInterceptor, but it uses the same
        // httpCache through createHttpClientBuilder.
        initPicasso();

        AnalyticsManager.getInstance(this);

        refWatcher = LeakCanary.install(this);

        sqlBrite = new SqlBrite.Builder().build();

        initDataLayer();

        // This sets up the powerSaver based on the application lifecycle
        powerSaver = new BackgroundPowerSaver(this);

        Timber.plant(new LogTree());

        customization = createCustomization();
        // Uses the repository built one line above, with the shared Gson and HTTP client.
        customization.refreshCustomClient("https://api.example/customClient.json");
    }

    private void initCrashlytics() {
        Crashlytics crashlytics =
                new Crashlytics.Builder().core(
                        new CrashlyticsCore.Builder().disabled(false).build()
                )
                        .build();

        // Registers Crashlytics, with its core explicitly enabled, and Answers in a single Fabric
        // setup.
        Fabric.with(new Fabric.Builder(this).kits(crashlytics, new Answers()).build());
    }

    public Tracker getTracker() {
        return tracker;
    }

    /**
     * Replaces any earlier tracker with the given one, which may be null.
     */
    public void setTracker(Tracker iTracker) {
        if (tracker != null) {
            tracker = null;
        }
        tracker = iTracker;
    }


    /**
     * The first getDefaultExpoService call here creates the shared Retrofit with the default URL,
     * and every later getExpoService call reuses it.
     */
    public void initDataLayer() {
        RegistrationService.init(getDefaultExpoService());
        EventRepository.init(getApplicationContext());
        BoothRepository.init(getDefaultExpoService(), AppConfig.getInstance(), getApplicationContext());

        appConfig = AppConfig.getInstance();
        dataService = DataService.getInstance(this);

        domainStore = DomainStore.getInstance();
        settingsStore = SettingsStore.getInstance();

        appDataSource = AppDataSource.getInstance(this);

        appSettings = AppSettings.getInstance();
    }


    private void initGson() {
        gson = new GsonBuilder().registerTypeAdapterFactory(AdapterFactory.create()).create();
    }

    /**
     * Needs gson and okHttpClient already set, so it is called only after initGson and
     * getOkHttpClient.
     */
    private CustomClientRepository createCustomization() {
        return new CustomClientRepository(new PrefsStore(getInstance()),
                new CustomClientFetcher(gson, okHttpClient, this), gson);
    }

    public SqlBrite getSqlBrite() {
        return sqlBrite;
    }

    public static A2zApplication getInstance() {
        return instance;
    }


    /**
     * Counts a connecting network as available; returns false when there is no active network.
     */
    public static boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }


    /**
     * Returns null when no activity has started, the last one stopped, or it is finishing.
     */
    public static Activity getCurrentActivity() {
        if (currentActivity != null && !currentActivity.isFinishing()) {
            return currentActivity;
        } else {
            return null;
        }
    }

    @Override
    public void onActivityCreated(final Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Updated even during a config-change restart, so the recreated activity becomes current.
        currentActivity = activity;

        // The stop before this start skipped its decrement, so this start skips its increment.
        if (restartingForConfigChange) {
            restartingForConfigChange = false;
            return;
        }
        // Read before the increment, so it is true only for the 0 to 1 transition.
        boolean wasBackground = !isInForeground();
        ++startedActivityCount;
        if (wasBackground) {
            // Back in the foreground: cancel the pending stop and restart the refresh if it was stopped
            backgroundSubscription.clear();
            // Size 0 means the background timer already fired, or setRefreshing(false) cleared the
            // refresh.
            if (refreshSubscription.size() == 0) {
                startRefreshTimer();
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        // When A opens B, B starts before A stops, so A's stop must not clear B.
        if (currentActivity == activity) {
            currentActivity = null;
        }

        // Returns before the decrement, and onActivityStarted skips the matching increment.
        if (activity.isChangingConfigurations()) {
            restartingForConfigChange = true;
            return;
        }
        --startedActivityCount;
        // Reached only on the 1 to 0 transition; the clearing runs on the main thread, like the
        // foreground check that cancels it.
        if (!isInForeground()) {
            // Stops the periodic refresh once the app has stayed in the background long enough
            backgroundSubscription.add(Observable.timer(610, TimeUnit.SECONDS, Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(tick -> refreshSubscription.clear()));

        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    public boolean isInForeground() {
        return startedActivityCount > 0;
    }

    /**
     * Returns a builder with the interceptor, the shared cache, a TLS 1.2/1.1 spec plus cleartext,
     * and a trust manager chosen by API level. If socket setup throws, it falls back to a builder
     * with only the interceptor.
     */
    public OkHttpClient.Builder createHttpClientBuilder() {
        ConnectionSpec spec = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                .tlsVersions(TlsVersion.TLS_1_2, TlsVersion.TLS_1_1)
                .build();

        // One cache for every client built here: two caches on one directory corrupt its entries
        if (httpCache == null) {
            // 15 * 1024 * 1024 = 15,728,640 bytes in the app cache directory.
            httpCache = new Cache(getCacheDir(), 15 * 1024 * 1024);
        }

        List<ConnectionSpec> specs = new ArrayList<>();
        specs.add(spec);
        specs.add(ConnectionSpec.CLEARTEXT);

        try {
            final X509TrustManager trustManager = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                    ? TrustManagers.create()
                    : TrustManagers.create(getApplicationContext());
            return new OkHttpClient.Builder()
                    .addInterceptor(new ServerInterceptor())
                    .cache(httpCache)
                    .sslSocketFactory(new TlsSocketFactory(getApplicationContext()), trustManager)
                    .connectionSpecs(specs);
        } catch (KeyManagementException | NoSuchAlgorithmException e) {
            Timber.d(e);
        }

        return new OkHttpClient.Builder().addInterceptor(new ServerInterceptor());
    }

    /**
     * Built once; Retrofit and createCustomization all use this same client.
     */
    public OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            okHttpClient = createHttpClientBuilder().build();
        }
        return okHttpClient;
    }

    public Gson getGson() {
        return gson;
    }

    public CustomClientRepository getCustomization() {
        return customization;
    }

    private void initRetrofit(String baseUrl) {
        baseUrl = baseUrl.endsWith("/") ? baseUrl : (baseUrl + "/");
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(getOkHttpClient())
                .build();
    }

    /**
     * Creates the XML/scalars Retrofit and then the service on first use, and caches both.
     */
    public PhotoBoothService getPhotoBoothService() {
        if (photoBoothRetrofit == null) {
            initPhotoBoothRetrofit();
        }

        if (photoBoothService == null) {
            photoBoothService = photoBoothRetrofit.create(PhotoBoothService.class);
        }

        return photoBoothService;
    }

    private void initPhotoBoothRetrofit() {
        photoBoothRetrofit = new Retrofit.Builder()
                .baseUrl("http://photobooth.example/")
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(SimpleXmlConverterFactory.create())
                .client(getOkHttpClient())
                .build();
    }

    /**
     * baseUrl is only used when no Retrofit exists yet; later calls return the cached service
     * whatever URL they pass.
     */
    public A2ZExpoService getExpoService(String baseUrl) {
        if (retrofit == null) {
            initRetrofit(baseUrl);
        }
        if (expoService == null) {
            expoService = retrofit.create(A2ZExpoService.class);
        }
        return expoService;
    }

    public A2ZExpoService getDefaultExpoService() {
        return getExpoService("https://api.example/ExpoService/ExpoService.svc/");
    }

    private void initPicasso() {
        // The downloader client is built separately, so the image interceptor does not affect API
        // calls.
        picasso = new Picasso.Builder(this)
                .downloader(new OkHttp3Downloader(createHttpClientBuilder()
                        .addInterceptor(new ImageInterceptor())
                        .build()))
                .build();

        // Picasso throws IllegalStateException if a singleton is already set; catching it keeps
        // the existing global instance.
        try {
            Picasso.setSingletonInstance(picasso);
        } catch (IllegalStateException e) {
            Timber.d(e);
        }
    }

    public BriteDatabase getBriteDatabase() {
        return briteDatabase;
    }

    public DataComponent getDataComponent() {
        return dataComponent;
    }

    /**
     * Only works when the context's application is this class, because of the cast.
     */
    public static RefWatcher getRefWatcher(Context context) {
        A2zApplication application = (A2zApplication) context.getApplicationContext();
        return application.refWatcher;
    }

    /**
     * Each call renews both containers and creates a new single-thread executor. The first tick
     * fires after 150 seconds and then every 150 seconds. Each tick reads the stored event ID,
     * syncs it, and logs every ID the sync emits.
     */
    private void startRefreshTimer() {
        backgroundSubscription = DisposableUtils.renew(backgroundSubscription);
        refreshSubscription = DisposableUtils.renew(refreshSubscription);
        Scheduler scheduler = Schedulers.from(Executors.newSingleThreadExecutor());
        // Periodically reloads the data of the current event
        refreshSubscription.add(Observable.interval(150, TimeUnit.SECONDS, scheduler)
                .map(tick -> loadCurrentEventId(tick))
                .flatMap(eventId -> fetchRemoteData(eventId))
                .subscribe(
                        eventId -> logUpdate(eventId),
                        Timber::e));

    }

    /**
     * Ignores the tick value and reads the saved event ID each time, so a changed event is picked
     * up on the next tick.
     */
    private String loadCurrentEventId(Long tick) throws Exception {
        return PreferenceStore.getInstance(this).getString("chirpe",
                "current_event_id");
    }

    /**
     * flatMap subscribes to each tick's sync without waiting for the previous sync to finish.
     */
    private ObservableSource<String> fetchRemoteData(String eventId) throws Exception {
        // A failed sync is logged and ends only this tick, so the next tick syncs again
        return DataService.getInstance(this).syncEventData(eventId, false)
                .doOnError(Timber::e)
                .onErrorResumeNext(Observable.<String>empty());
    }

    /**
     * Runs once for each value the sync emits.
     */
    private static void logUpdate(String eventId) throws Exception {
        Timber.d("%s - Updated app data", eventId);
    }

    /**
     * true restarts the timer (renewing both containers) while the refresh container is not
     * disposed; false clears the refresh, and the next return to the foreground restarts it.
     */
    public void setRefreshing(boolean value) {
        if (value) {
            if (!refreshSubscription.isDisposed()) {
                startRefreshTimer();
            }
        } else {
            refreshSubscription.clear();
        }
    }
}
