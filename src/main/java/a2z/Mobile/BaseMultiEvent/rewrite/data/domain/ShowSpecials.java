/*
 * Holds one show special as read-only values: special id, the booth's id and label, the
 * exhibitor's name, and the title, body and date text, all fixed once by the static factory.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.data.domain;

/**
 * One exhibitor's show special; values come from {@link #create}.
 */
public abstract class ShowSpecials {

    public abstract long getSsId();

    public abstract int getBoothId();

    public abstract String getBoothLabel();

    public abstract String getExhibitorName();

    public abstract String getSsTitle();

    public abstract String getSsBody();

    public abstract String getSsDate();

    /**
     * A boxed Long, so unlike the primitive ids it may be null.
     */
    public abstract Long getRowId();

    public static ShowSpecials create(long ssId, int boothId, String boothLabel, String exhibitorName,
                                      String ssTitle, String ssBody, String ssDate, Long rowId) {
        return new AutoValue_ShowSpecials(ssId, boothId, boothLabel, exhibitorName, ssTitle, ssBody, ssDate, rowId);
    }
}
