package a2z.Mobile.BaseMultiEvent.rewrite.data.domain;

/**
 * One stored iBeacon: proximity UUID, major and an optional minor (null matches the UUID and
 * major alone).
 */
public final class Beacon {

    private final String uuid;
    private final int major;
    private final Integer minor;

    public Beacon(String uuid, int major, Integer minor) {
        this.uuid = uuid;
        this.major = major;
        this.minor = minor;
    }

    public String UUID() {
        return uuid;
    }

    public int major() {
        return major;
    }

    public Integer minor() {
        return minor;
    }
}
