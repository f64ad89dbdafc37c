package a2z.Mobile.BaseMultiEvent.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The app's deep links: event&lt;id&gt;/&lt;segment&gt;/&lt;id type&gt;/&lt;id&gt;[/&lt;extra name&gt;/&lt;extra value&gt;],
 * e.g. "event5969/session/sessionid/12" or "event5969/map/mapid/" (the id may be empty). Groups: 1
 * event id, 2 segment, 3 id type, 4 id, 6 extra name, 7 extra value.
 */
public final class DeepLinkParser {

    private static final Pattern PATTERN =
            Pattern.compile("^event(\\d+)/([^/]+)/([^/]+)/([^/]*)(/([^/]+)/([^/]*))?/?$");

    private DeepLinkParser() {
    }

    /** The matched link, or null when the URL is not a deep link. */
    public static Matcher match(String url) {
        Matcher matcher = PATTERN.matcher(url);
        return matcher.matches() ? matcher : null;
    }
}
