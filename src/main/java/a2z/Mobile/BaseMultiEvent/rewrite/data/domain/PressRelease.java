/*
 * Holds one press release as read-only values: release id, the booth's id and label, the
 * exhibitor's name, and the title, body and date text, all fixed once by the static factory.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.data.domain;

/**
 * One exhibitor's press release; values come from {@link #create}.
 */
public abstract class PressRelease {

    public abstract long getPrId();

    public abstract int getBoothId();

    public abstract String getBoothLabel();

    public abstract String getExhibitorName();

    public abstract String getPrTitle();

    public abstract String getPrBody();

    public abstract String getPrDate();

    /**
     * A boxed Long, so unlike the primitive ids it may be null.
     */
    public abstract Long getRowId();

    public static PressRelease create(long prId, int boothId, String boothLabel, String exhibitorName,
                                      String prTitle, String prBody, String prDate, Long rowId) {
        return new AutoValue_PressRelease(prId, boothId, boothLabel, exhibitorName, prTitle, prBody, prDate, rowId);
    }
}
