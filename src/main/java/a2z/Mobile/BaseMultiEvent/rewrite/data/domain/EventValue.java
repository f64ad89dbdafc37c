/*
 * Stores an event's fifteen descriptive values and answers Event's getters from them. The class is
 * abstract, so an instance exists only through a subclass, which passes every value to the
 * package-private constructor in the declared order. Two numeric ids are primitives, and the text
 * fields and the boxed row id may be null. toString, equals and hashCode all walk the same fields
 * in the same order and agree on how null is handled.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.data.domain;

abstract class EventValue extends Event {

    private final long eventId;

    private final long externalEventId;

    private final String name;

    private final String alias;

    private final String description;

    private final String industry;

    private final String startDate;

    private final String endDate;

    private final String address1;

    private final String address2;

    private final String city;

    private final String state;

    private final String country;

    private final String location;

    /**
     * Boxed, so an event not yet given a row id can hold null here, while both ids are always set.
     */
    private final Long rowId;

    /**
     * Argument order must match the field list exactly, because several neighbouring parameters
     * are Strings. Swapping city and state, for example, compiles but stores them in the wrong
     * fields.
     */
    EventValue(
            long eventId,
            long externalEventId,
            String name,
            String alias,
            String description,
            String industry,
            String startDate,
            String endDate,
            String address1,
            String address2,
            String city,
            String state,
            String country,
            String location, Long rowId) {
        this.eventId = eventId;
        this.externalEventId = externalEventId;
        this.name = name;
        this.alias = alias;
        this.description = description;
        this.industry = industry;
        this.startDate = startDate;
        this.endDate = endDate;
        this.address1 = address1;
        this.address2 = address2;
        this.city = city;
        this.state = state;
        this.country = country;
        this.location = location;
        this.rowId = rowId;
    }

    @Override
    public long getEventId() {
        return eventId;
    }

    @Override
    public long getExternalEventId() {
        return externalEventId;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getAlias() {
        return alias;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public String getIndustry() {
        return industry;
    }

    @Override
    public String getStartDate() {
        return startDate;
    }

    @Override
    public String getEndDate() {
        return endDate;
    }

    @Override
    public String getAddress1() {
        return address1;
    }

    @Override
    public String getAddress2() {
        return address2;
    }

    @Override
    public String getCity() {
        return city;
    }

    @Override
    public String getState() {
        return state;
    }

    @Override
    public String getCountry() {
        return country;
    }

    @Override
    public String getLocation() {
        return location;
    }

    @Override
    public Long getRowId() {
        return rowId;

    }

    @Override
    public String toString() {
        // Lists every field, null ones as the text null.
        return "Event{"
                + "EventID=" + eventId
                + ", ExternalEventID=" + externalEventId
                + ", Name=" + name
                + ", Alias=" + alias
                + ", Description=" + description
                + ", Industry=" + industry
                + ", StartDate=" + startDate
                + ", EndDate=" + endDate
                + ", Address1=" + address1
                + ", Address2=" + address2
                + ", City=" + city
                + ", State=" + state
                + ", Country=" + country
                + ", Location=" + location
                + ", _id=" + rowId
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Accepts any Event and compares through its getters. Two implementations with matching
        // getter values are therefore equal.
        if (o instanceof Event) {
            Event that = (Event) o;
            // Checks fields from first to last and stops at the first mismatch. Dates are compared
            // as exact text, not parsed, so the same day written two ways is unequal. Each String
            // uses the rule that null equals only null.
            return ((this.eventId == that.getEventId()))
                    && ((this.externalEventId == that.getExternalEventId()))
                    && ((this.name == null) ? (that.getName() == null) : this.name.equals(that.getName()))
                    && ((this.alias == null) ? (that.getAlias() == null) : this.alias.equals(that.getAlias()))
                    && ((this.description == null) ? (that.getDescription() == null) : this.description.equals(that.getDescription()))
                    && ((this.industry == null) ? (that.getIndustry() == null) : this.industry.equals(that.getIndustry()))
                    && ((this.startDate == null) ? (that.getStartDate() == null) : this.startDate.equals(that.getStartDate()))
                    && ((this.endDate == null) ? (that.getEndDate() == null) : this.endDate.equals(that.getEndDate()))
                    && ((this.address1 == null) ? (that.getAddress1() == null) : this.address1.equals(that.getAddress1()))
                    && ((this.address2 == null) ? (that.getAddress2() == null) : this.address2.equals(that.getAddress2()))
                    && ((this.city == null) ? (that.getCity() == null) : this.city.equals(that.getCity()))
                    && ((this.state == null) ? (that.getState() == null) : this.state.equals(that.getState()))
                    && ((this.country == null) ? (that.getCountry() == null) : this.country.equals(that.getCountry()))
                    && ((this.location == null) ? (that.getLocation() == null) : this.location.equals(that.getLocation()))
                    && ((this.rowId == null) ? (that.getRowId() == null) : this.rowId.equals(that.getRowId()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // The hash is built as h = (h * 1000003) XOR field for all fifteen fields in equals order,
        // starting from 1. Events that are equal by these fields get the same hash.
        int h = 1;
        h *= 1000003;
        // Folds the 64-bit event id into 32 bits: id 0x100000002 becomes 0x100000003, and
        // narrowing keeps 3.
        h ^= (eventId >>> 32) ^ eventId;
        h *= 1000003;
        // The external id is folded the same way and mixed in separately, so swapping the two ids
        // changes the hash.
        h ^= (externalEventId >>> 32) ^ externalEventId;
        h *= 1000003;
        h ^= (name == null) ? 0 : this.name.hashCode();
        h *= 1000003;
        h ^= (alias == null) ? 0 : this.alias.hashCode();
        h *= 1000003;
        h ^= (description == null) ? 0 : this.description.hashCode();
        h *= 1000003;
        h ^= (industry == null) ? 0 : this.industry.hashCode();
        h *= 1000003;
        h ^= (startDate == null) ? 0 : this.startDate.hashCode();
        h *= 1000003;
        h ^= (endDate == null) ? 0 : this.endDate.hashCode();
        h *= 1000003;
        h ^= (address1 == null) ? 0 : this.address1.hashCode();
        h *= 1000003;
        h ^= (address2 == null) ? 0 : this.address2.hashCode();
        h *= 1000003;
        h ^= (city == null) ? 0 : this.city.hashCode();
        h *= 1000003;
        h ^= (state == null) ? 0 : this.state.hashCode();
        h *= 1000003;
        h ^= (country == null) ? 0 : this.country.hashCode();
        h *= 1000003;
        h ^= (location == null) ? 0 : this.location.hashCode();
        h *= 1000003;
        // The nullable row id adds 0 when absent, so an unsaved event and a saved one with the
        // same content hash differently.
        h ^= (rowId == null) ? 0 : this.rowId.hashCode();
        return h;
    }
}
