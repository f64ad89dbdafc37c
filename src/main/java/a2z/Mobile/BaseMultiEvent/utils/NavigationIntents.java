/*
 * Turns navigation entries and deep-link URLs into Intents that open screens, and carries out the
 * side effects of switching the active event. buildNavigationIntent attaches the Navigation and
 * passes its page type and URL to routeToScreen, which picks a target Activity and, for drawer
 * screens, an integer fragment-type code. routeToScreen hands "Content" URLs that begin with the
 * current event's prefix to parseDeepLink, and hands "Event" entries to switchEvent. parseDeepLink
 * reads the groups of DeepLinkParser's matcher to choose a screen and copy the id and optional
 * extra into the Intent. switchEvent updates beacons, buzz sync, stored event state, preferences,
 * analytics, push topics and the booth repository, then returns an Intent for the splash screen.
 */
package a2z.Mobile.BaseMultiEvent.utils;

import a2z.Mobile.BaseMultiEvent.A2zApplication;
import a2z.Mobile.BaseMultiEvent.modules.qrCodeGame.view.home.QrCodeGameHomeActivity;
import a2z.Mobile.BaseMultiEvent.rewrite.base.activity.v2.FragmentDrawerActivity;
import a2z.Mobile.BaseMultiEvent.rewrite.beacon.list.BeaconListActivity;
import a2z.Mobile.BaseMultiEvent.rewrite.data.domain.Beacon;
import a2z.Mobile.BaseMultiEvent.rewrite.data.domain.Navigation;
import a2z.Mobile.BaseMultiEvent.rewrite.data.v2.storage.Event;
import a2z.Mobile.BaseMultiEvent.rewrite.data.v2.storage.LocalStorage;
import a2z.Mobile.BaseMultiEvent.rewrite.data.config.AppConfig;
import a2z.Mobile.BaseMultiEvent.rewrite.beacon.BeaconStore;
import a2z.Mobile.BaseMultiEvent.rewrite.data.local.MessageDisplayManager;
import a2z.Mobile.BaseMultiEvent.rewrite.data.local.PreferenceStore;
import a2z.Mobile.BaseMultiEvent.rewrite.data.repository.BoothRepository;
import a2z.Mobile.BaseMultiEvent.rewrite.beacon.storage.BeaconPrefsWriter;
import a2z.Mobile.BaseMultiEvent.rewrite.buzz.sync.BuzzSync;
import a2z.Mobile.BaseMultiEvent.rewrite.exhibitor.detail.ExhibitorProfileActivity;
import a2z.Mobile.BaseMultiEvent.rewrite.exhibitor.list.exhibitor.ExhibitorListFragment;
import a2z.Mobile.BaseMultiEvent.rewrite.map.detail.MapActivity;
import a2z.Mobile.BaseMultiEvent.rewrite.meta.splash.SplashActivity2;
import a2z.Mobile.BaseMultiEvent.rewrite.notes.list.NoteListActivity;
import a2z.Mobile.BaseMultiEvent.rewrite.other.NativeContentFragment;
import a2z.Mobile.BaseMultiEvent.rewrite.other.WebviewFragment;
import a2z.Mobile.BaseMultiEvent.rewrite.photobooth.PhotoboothActivity;
import a2z.Mobile.BaseMultiEvent.rewrite.pressrelease.detail.PressReleaseDetailActivity;
import a2z.Mobile.BaseMultiEvent.rewrite.product.detail.ProductDetailActivity;
import a2z.Mobile.BaseMultiEvent.rewrite.qrscanner.QRScanner;
import a2z.Mobile.BaseMultiEvent.rewrite.session.detail.SessionDetailActivity;
import a2z.Mobile.BaseMultiEvent.rewrite.session.list.SessionListFragment;
import a2z.Mobile.BaseMultiEvent.rewrite.showspecial.detail.ShowSpecialDetailActivity;
import a2z.Mobile.BaseMultiEvent.rewrite.speaker.detail.SpeakerProfileActivity;
import a2z.Mobile.BaseMultiEvent.rewrite.video.VideoListActivity;
import a2z.Mobile.BaseMultiEvent.rewrite.walkingmap.WalkingMapActivity;
import a2z.Mobile.BaseMultiEvent.utils.v2.OverlayActivity;
import a2z.Mobile.BaseMultiEvent.utils.v2.ResourceHelper;

import core.logging.ErrorLogger;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.messaging.FirebaseMessaging;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;

public class NavigationIntents {

    /**
     * The Navigation goes in under "navigation" before routing, so any intent that routeToScreen
     * fills in place keeps it. The page type must be non-null, because a switch on a null String
     * throws NullPointerException.
     */
    public static Intent buildNavigationIntent(Activity activity, Navigation navigation) {
        Intent intent = new Intent();

        intent.putExtra(
                "navigation", navigation);

        return routeToScreen(activity, navigation.getPageType(), intent, navigation.getUrl(), navigation);
    }

    /**
     * Mutates and returns the given intent for most page types: either FragmentDrawerActivity with
     * a "key_fragment_type" code that picks the fragment, or a dedicated Activity. "Content" links
     * into the current event and "Event" return a different Intent, and the former can be null. An
     * unknown name leaves the intent with no component and sets "error" to true.
     */
    public static Intent routeToScreen(
            Context context, String pathName, Intent intent, String url, Navigation navigation) {
        switch (pathName) {
            case "NativeContentPage":
                intent.setClass(context, FragmentDrawerActivity.class);
                intent.putExtra("key_fragment_type", 18);
                // Here the url carries a numeric page id parsed with parseInt, so "42" yields a
                // config with 42, and a non-numeric url throws NumberFormatException.
                intent.putExtra(
                        "config",
                        new NativeContentFragment.Config(null, Integer.parseInt(url))
                );
                break;

            case "Content":
                // Example: with current event id 12, a URL starting with "event12" goes to
                // parseDeepLink with showOverlays false. If DeepLinkParser finds no match there,
                // this method returns null instead of a web intent.
                intent.setClass(context, FragmentDrawerActivity.class);

                // Links into the current event are resolved as deep links
                if (url.startsWith("event" + ServiceLocator.getInstance().getLocalStorage().getCurrentEventId()))
                    return parseDeepLink(url, context, false, navigation);
                // Any other URL opens in the web view fragment (type 15) with the URL in its
                // config.
                intent.putExtra("key_fragment_type", 15);
                WebviewFragment.Config config = new WebviewFragment.Config(url, false, true, true);
                intent.putExtra("config", config);
                break;


            case "Login":
                intent.setClass(context, FragmentDrawerActivity.class);
                // The login screen is shown with a non-scrolling app bar.
                intent.putExtra("key_fragment_type", 0);
                intent.putExtra("key_appbar_scrollable", false);
                break;

            case "Exhibitors": {
                intent.setClass(context, FragmentDrawerActivity.class);
                intent.putExtra("key_fragment_type", 1);
                break;
            }

            case "Products": {
                intent.setClass(context, FragmentDrawerActivity.class);
                intent.putExtra("key_fragment_type", 3);
                break;
            }

            case "Maps": {
                intent.setClass(context, FragmentDrawerActivity.class);
                intent.putExtra("key_fragment_type", 11);
                break;
            }

            case "QRReader":
                intent.setClass(context, QRScanner.class);
                break;

            case "Show Specials":
                intent.setClass(context, FragmentDrawerActivity.class);
                intent.putExtra("key_fragment_type", 9);
                break;

            case "Press Release":
                intent.setClass(context, FragmentDrawerActivity.class);
                intent.putExtra("key_fragment_type", 10);
                break;

            case "Tracks":
                intent.setClass(context, FragmentDrawerActivity.class);
                intent.putExtra("key_fragment_type", 7);
                break;

            case "Schedule":
                intent.setClass(context, FragmentDrawerActivity.class);
                intent.putExtra("key_fragment_type", 5);
                break;

            case "Speakers":
                intent.setClass(context, FragmentDrawerActivity.class);
                intent.putExtra("key_fragment_type", 8);
                break;

            case "Leaderboard":
                intent.setClass(context, QrCodeGameHomeActivity.class);
                break;

            case "PhotoBooth": {
                intent.setClass(context, PhotoboothActivity.class);
                break;
            }


            case "Beacons":
                intent.setClass(context, BeaconListActivity.class);
                break;

            case "Event":
                // The incoming intent, including its navigation extra, is replaced by
                // switchEvent's splash intent. Here url holds the new event id and must be
                // numeric.
                intent = switchEvent(context, url);

                break;

            case "Networking":
                intent.setClass(context, FragmentDrawerActivity.class);
                intent.putExtra("key_fragment_type", 17);
                break;

            case "Planner":
                intent.setClass(context, FragmentDrawerActivity.class);
                intent.putExtra("key_fragment_type", 12);
                break;

            case "MyNotes":
                intent.setClass(context, NoteListActivity.class);
                break;

            case "Buzz":
                intent.setClass(context, FragmentDrawerActivity.class);
                intent.putExtra("key_fragment_type", 14);
                break;

            case "WalkingMap":
                intent.setClass(context, WalkingMapActivity.class);
                break;

            case "VideoGallery":
                intent.setClass(context, VideoListActivity.class);
                break;

            default:
                //Missing page type or corrupt navigation
                intent.putExtra("error", true);
        }

        return intent;
    }

    /**
     * Reads group 2 as the screen segment, group 3 as the id type, group 4 as the raw id, and
     * groups 6 and 7 as an optional extra name and value. With no match, showOverlays picks
     * between a web/media fallback and null. Screens shown in the drawer open inside
     * OverlayActivity when navigation is null, and in FragmentDrawerActivity otherwise.
     */
    public static Intent parseDeepLink(String url, Context context, boolean showOverlays, Navigation navigation){

        Matcher matcher = DeepLinkParser.match(url);

        if(matcher == null && showOverlays){
            return buildWebOrMediaIntent(url, context);
        }else if(matcher == null){
            return null;
        }

        String navigationSegment = matcher.group(2);
        String idType = matcher.group(3);
        String idRaw = matcher.group(4);
        String extraName = matcher.group(6);
        String extraValue = matcher.group(7);

        // The test ignores case and looks for an "id" suffix: "mapid" and "sessionid" count as
        // ids, "keyword" does not. The result decides whether the id is stored as an Integer
        // below, and whether showspecials and pressrelease open a detail screen or a list.
        boolean hasId = idType.toLowerCase().endsWith("id");

        Intent intent = new Intent(Intent.ACTION_VIEW);

        Class targetClass = navigation == null ? OverlayActivity.class : FragmentDrawerActivity.class;

                // A segment with no case leaves the intent as ACTION_VIEW with no component, but
                // it still receives the id, extra and fromURL extras below.
                switch (navigationSegment) {
                    case "networking":
                        intent.setClass(context, targetClass);
                        intent.putExtra("key_fragment_type", 17);
                        break;

                    case "qr":
                        intent.setClass(context, QRScanner.class);
                        break;


                    case "videogallery":
                        intent.setClass(context, VideoListActivity.class);
                        break;

                    case "photoboothgallery":
                        intent.setClass(context, PhotoboothActivity.class);
                        break;

                    case "leaderboard":
                        intent.setClass(context, targetClass);
                        intent.putExtra("key_fragment_type", 16);
                        break;

                    case "map":
                        // Only the "mapid" id type sets a target. An empty id opens the drawer map
                        // list (type 11). A non-empty id opens MapActivity, which gets the id
                        // through the generic "mapid" extra added after the switch.
                        if (idType.equals("mapid")) {
                            if (TextUtils.isEmpty(idRaw)) {
                                intent.setClass(context, targetClass);
                                intent.putExtra("key_fragment_type", 11);
                            } else {
                                intent.setClass(context, MapActivity.class);
                                intent.putExtra("finish", false);
                            }
                        }
                        break;

                    case "nativepage":
                        intent.setClass(context, targetClass);
                        intent.putExtra("key_fragment_type", 18);
                        break;


                    case "sessions":
                        intent.setClass(context, targetClass);
                        intent.putExtra("key_fragment_type", 5);
                        break;

                    case "Session":
                    case "session":
                        // A keyword id type shows sessions: the full schedule (type 5) when empty,
                        // or a list filtered by that keyword (type 6). Any other id type is parsed
                        // with parseInt into "sessionid", so a non-numeric id throws
                        // NumberFormatException.
                        if (idType.equals("keyword")) {
                            intent.setClass(context, targetClass);
                            if (TextUtils.isEmpty(idRaw)) {
                                intent.putExtra("key_fragment_type", 5);
                            } else {
                                intent.putExtra("key_fragment_type", 6);
                                SessionListFragment.Config frgConfig = new SessionListFragment.Config(false, true, false, idRaw, null, null,
                                        null, null, null);
                                intent.putExtra("config", frgConfig);
                            }
                        } else {
                            intent.putExtra("sessionid", Integer.parseInt(idRaw));
                            intent.setClass(context, SessionDetailActivity.class);
                            intent.putExtra("finish", false);
                        }
                        break;

                    case "track":
                        intent.setClass(context, targetClass);
                        intent.putExtra("key_fragment_type", 6);
                        // The track id must be numeric for Integer.valueOf. It becomes the track
                        // filter of the session list config.
                        SessionListFragment.Config frgConfig = new SessionListFragment.Config(false, true, false, null,
                                Integer.valueOf(idRaw), null, null, null, null);
                        intent.putExtra("config", frgConfig);
                        break;



                    case "productlist":
                        intent.setClass(context, targetClass);
                        intent.putExtra("key_fragment_type", 4);
                        break;

                    case "exhibitorlist":
                        intent.setClass(context, targetClass);
                        // idRaw must be non-null here. Empty gives the full exhibitor list (type
                        // 1). Otherwise the list is filtered (type 2) by keyword, product category
                        // id or subcategory id. Any other id type gets type 2 with no config.
                        if (idRaw.isEmpty()) {
                            intent.putExtra("key_fragment_type", 1);
                        } else {
                            intent.putExtra("key_fragment_type", 2);
                            if (idType.equals("keyword")) {
                                intent.putExtra("config", new ExhibitorListFragment.Config(null, null, false, idRaw, null, null, null));
                            } else if (idType.equals("prodcatid")) {
                                intent.putExtra("config", new ExhibitorListFragment.Config(Integer.valueOf(idRaw), null, false, null, null, null, null));
                            } else if (idType.equals("subprodcatid")) {
                                intent.putExtra("config", new ExhibitorListFragment.Config(null, Integer.valueOf(idRaw), false, null, null, null, null));
                            }
                        }
                        break;

                    case "speaker":
                        // Detail screens such as speaker, showspecial, ebooth and product get
                        // their id only through the generic idType extra written after the switch.
                        intent.setClass(context, SpeakerProfileActivity.class);
                        intent.putExtra("finish", false);
                        break;

                    case "speakerlist":
                        intent.setClass(context, targetClass);
                        intent.putExtra("key_fragment_type", 8);
                        break;

                    case "planner":
                        intent.setClass(context, targetClass);
                        intent.putExtra("key_fragment_type", 12);
                        break;

                    case "showspecial":
                        intent.setClass(context, ShowSpecialDetailActivity.class);
                        intent.putExtra("finish", false);
                        break;

                    case "showspecials":
                        // Both the detail and list targets receive fragment type 9. The same
                        // pattern with type 10 applies to pressrelease below.
                        intent.setClass(context,
                                hasId ? ShowSpecialDetailActivity.class : targetClass
                        );
                        intent.putExtra("key_fragment_type", 9);
                        break;

                    case "pressrelease":
                        intent.setClass(context,
                                hasId ? PressReleaseDetailActivity.class : targetClass
                        );
                        intent.putExtra("key_fragment_type", 10);
                        break;

                    case "ebooth":
                        intent.setClass(context, ExhibitorProfileActivity.class);
                        intent.putExtra("finish", false);
                        break;

                    case "product":
                        intent.setClass(context, ProductDetailActivity.class);
                        intent.putExtra("finish", false);
                        break;

                    case "login":
                        intent.setClass(context, FragmentDrawerActivity.class);
                        intent.putExtra("key_fragment_type", 0);
                        intent.putExtra("key_appbar_scrollable", false);
                        break;
                }

        // The id is stored under the id type's own name. "sessionid" with "123" stores Integer
        // 123, "sessionid" with "abc" falls back to the String "abc", and non-id types such as
        // keyword always stay Strings.
        if(hasId){
            try {
                intent.putExtra(idType, Integer.valueOf(idRaw));
            }catch(NumberFormatException e){
                intent.putExtra(idType, idRaw);
            }
        }else {
            intent.putExtra(idType, idRaw);
        }

        // The optional extra pair is copied as Strings when a name is present. fromURL marks every
        // deep-link intent, and the Navigation is attached only when one was given.
        if (!TextUtils.isEmpty(extraName)){
            intent.putExtra(extraName, extraValue);
        }
        intent.putExtra("fromURL", true);
        if(navigation != null)
            intent.putExtra("navigation", navigation);

        return intent;
    }

    private static Intent buildWebOrMediaIntent(String url, Context context){
        Uri uri = Uri.parse(url);
        Intent webIntent = new Intent(Intent.ACTION_VIEW);
        if (url.toLowerCase().endsWith("mp4")) {
            webIntent.setDataAndType(uri, "video/*");
        } else if (url.toLowerCase().endsWith("pdf")) {
            webIntent.setDataAndType(uri, "application/pdf");
        }else {
            webIntent.setClass(context, OverlayActivity.class);
            webIntent.putExtra("key_fragment_type", 15);
            WebviewFragment.Config config = new WebviewFragment.Config(url, false, true, true);
            webIntent.putExtra("config", config);

        }
        return webIntent;
    }


    /**
     * newEventId must be a numeric string, because Integer.valueOf parses it. The old id is read
     * before setCurrentEventId so that its push topic can be dropped later. The new id keys its
     * own preference namespace, which gets the DB GUID, theme color, external id and app name from
     * the current app settings. The analytics tracker is replaced, or cleared when no ID is
     * configured. The returned Intent only starts SplashActivity2 with the new id; the state
     * changes have already been made.
     */
    public static Intent switchEvent(Context context, String newEventId) {
        LocalStorage localStorage = ServiceLocator.getInstance().getLocalStorage();
        AppConfig appSettings = ServiceLocator.getInstance().getAppSettings();
        PreferenceStore preferenceStore = PreferenceStore.getInstance(context);

        String appName = AppConfig.getInstance().getString("AppName");

        Integer oldId = localStorage.getCurrentEventId();

        refreshBeacons(context, appName, newEventId);

        localStorage.setCurrentEventId(Integer.valueOf(newEventId));
        // The new Event keeps the current user and the buzz list, fetch time and read state of the
        // event being left.
        Event newEvent = createEventForId(localStorage.getCurrentEvent(), newEventId);
        localStorage.setCurrentEvent(newEvent);

        preferenceStore.putString("chirpe", "current_event_id", newEventId).apply();

        preferenceStore.putString(newEventId, "DBGUID", appSettings.getString("DBGUID"))
                .putInt("theme_color", appSettings.getColor("ThemeColor"))
                .putInt("ExternalEventId", appSettings.getInt("ExternalEventId"))
                .putString("AppName", appName)
                .apply();

        if (!TextUtils.isEmpty(appSettings.getString("GoogleAnalyticsID"))) {
            Tracker t = GoogleAnalytics.getInstance(context).newTracker(appSettings.getString("GoogleAnalyticsID"));
            A2zApplication.getInstance().setTracker(t);
            t.send(new HitBuilders.EventBuilder()
                    .setCategory("UX").setAction("appstart").setNewSession().build());
        } else {
            A2zApplication.getInstance().setTracker(null);
        }

        // The old topic is always dropped, but the new one is joined only when isEventAccessible
        // allows it.
        unsubscribeFromNotifications(oldId);
        if (isEventAccessible(newEvent))
            subscribeToNotifications(newEvent.getEventId());

        BoothRepository.getInstance().reset();

        String message = preferenceStore.getString(newEventId, "message_display");
        MessageDisplayManager.getInstance(context).setMessage(message);

        return new Intent(context, SplashActivity2.class)
                .putExtra("chirpe_event_id", newEventId);
    }

    /**
     * Start and end dates are parsed from app settings in the "MMM dd, yyyy hh:mm:ss a" pattern
     * with a US locale. If either fails with ParseException, the exception is swallowed and both
     * dates become the current time, while every other field matches the parsed branch.
     */
    private static Event createEventForId(Event currentEvent, String id) {
        SimpleDateFormat dateParsing = new SimpleDateFormat("MMM dd, yyyy hh:mm:ss a", Locale.US);

        AppConfig appConfig = ServiceLocator.getInstance().getAppSettings();
        String endDate = appConfig.getString("EventEndDate");
        String startDate = appConfig.getString("EventStartDate");

        try {
            Date end = dateParsing.parse(endDate);
            Date start = dateParsing.parse(startDate);

            return new Event(
                    Integer.valueOf(id),
                    appConfig.getInt("ExternalEventId"),
                    currentEvent.getCurrentUser(),
                    start,
                    end,
                    currentEvent.getBuzzList(),
                    currentEvent.getLastBuzzFetch(),
                    currentEvent.getReadBuzz(),
                    appConfig.getBoolean("PrivateEvent")
            );
        } catch (ParseException e) {}

        return new Event(
                Integer.valueOf(id),
                appConfig.getInt("ExternalEventId"),
                currentEvent.getCurrentUser(),
                new Date(),
                new Date(),
                currentEvent.getBuzzList(),
                currentEvent.getLastBuzzFetch(),
                currentEvent.getReadBuzz(),
                appConfig.getBoolean("PrivateEvent")
        );
    }


    /**
     * A non-empty beacon list drives both steps: the buzz state is told whether beacons exist, and
     * the list is saved for the new event.
     */
    private static void refreshBeacons(Context context, String appName, String newEventId) {
        List<Beacon> beaconList = BeaconStore.getInstance(context).getBeacons();
        updateBuzzState(context, newEventId, appName, beaconList.size() > 0);
        saveBeaconsToPrefs(context, newEventId, beaconList, beaconList.size() > 0);
    }

    private static void saveBeaconsToPrefs(Context context, String newEventId, List<Beacon> beaconList, boolean hasBeacons) {
        SharedPreferences prefsNew;

        // Beacons are written only when some exist and the device runs Android O or later. The
        // editor is handed to BeaconPrefsWriter with the event id.
        if (hasBeacons && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            prefsNew = PreferenceStore.getInstance(context).getPreferences("chirpe_beacons");
            SharedPreferences.Editor finalEditor = prefsNew.edit();
            BeaconPrefsWriter.write(newEventId, beaconList, finalEditor);
        }
    }

    /**
     * Passes the application context rather than the caller's, and calls updateState before
     * refresh.
     */
    private static void updateBuzzState(Context context, String newEventId, String appName, boolean withBeacons) {
        BuzzSync.updateState(context.getApplicationContext(), appName, newEventId, withBeacons);
        BuzzSync.refresh(context.getApplicationContext(), newEventId);
    }

    /**
     * The topic name is the decimal event id, so 42 becomes "42". Ids of zero or below are
     * skipped, and a null id throws NullPointerException on intValue. An IllegalArgumentException
     * from FirebaseMessaging is logged instead of rethrown.
     */
    public static void unsubscribeFromNotifications(Integer oldId) {
        if (oldId.intValue() > 0) {
            String oldIdTopic = String.valueOf(oldId);
            try {
                Log.d("<DEV>", "unsubscribeFromNotifications " + oldIdTopic);
                FirebaseMessaging.getInstance().unsubscribeFromTopic(oldIdTopic);
            } catch (IllegalArgumentException ex) {
                ErrorLogger.log(ex);
            }
        }
    }

    /**
     * Uses the same topic rule as unsubscribe: decimal id, only for positive ids, with
     * IllegalArgumentException logged.
     */
    public static void subscribeToNotifications(Integer id) {
        if (id.intValue() > 0) {
            String idTopic = String.valueOf(id);
            try {
                Log.d("<DEV>", "subscribeOnNotifications " + idTopic);
                FirebaseMessaging.getInstance().subscribeToTopic(idTopic);
            } catch (IllegalArgumentException ex) {
                ErrorLogger.log(ex);
            }
        }
    }

    /**
     * An event counts as accessible when the app is public or the event is not private. A private
     * event in a non-public app returns false, so no topic is joined.
     */
    private static boolean isEventAccessible(Event e) {
        boolean appIsPublic = ResourceHelper.isAppPublic();
        boolean eventIsPrivate = e.isPrivate();
        return appIsPublic || !eventIsPrivate;
    }
}
