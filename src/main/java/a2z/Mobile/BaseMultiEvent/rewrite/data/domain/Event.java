/*
 * Read-only view of one event, obtained through create. AdapterFactory reads and writes its
 * fifteen getters as JSON under keys such as EventID and _id.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.data.domain;

/**
 * One event of the show; values come from {@link #create}.
 */
public abstract class Event {

    public abstract long getEventId();

    public abstract long getExternalEventId();

    public abstract String getName();

    public abstract String getAlias();

    public abstract String getDescription();

    public abstract String getIndustry();

    public abstract String getStartDate();

    public abstract String getEndDate();

    public abstract String getAddress1();

    public abstract String getAddress2();

    public abstract String getCity();

    public abstract String getState();

    public abstract String getCountry();

    public abstract String getLocation();

    public abstract Long getRowId();

    /**
     * Arguments follow the getters' order, and rowId is boxed so it may be null. The empty braces
     * make the result an anonymous subclass of EventValue.
     */
    public static Event create(long eventId, long externalEventId, String name, String alias,
                                String description, String industry, String startDate, String endDate,
                                String address1, String address2, String city, String state,
                                String country, String location, Long rowId) {
        return new EventValue(eventId, externalEventId, name, alias, description, industry, startDate,
                endDate, address1, address2, city, state, country, location, rowId) {
        };
    }
}
