package a2z.Mobile.BaseMultiEvent.rewrite.data.domain;

import java.io.Serializable;

/**
 * One navigation entry of an event: its title, page type (the screen it opens) and url (a web or
 * deep link, a native page id or an event id, as the page type reads it). Serializable so intents
 * carry it to the screen it opens.
 */
public final class Navigation implements Serializable {

    private final String name;
    private final String type;
    private final String url;

    public Navigation(String name, String type, String url) {
        this.name = name;
        this.type = type;
        this.url = url;
    }

    public String Name() {
        return name;
    }

    public String Type() {
        return type;
    }

    public String getPageType() {
        return type;
    }

    public String getUrl() {
        return url;
    }
}
