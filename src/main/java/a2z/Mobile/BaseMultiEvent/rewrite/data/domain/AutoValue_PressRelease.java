/*
 * A final class that hands all eight fields, prId through the nullable rowId, unchanged to its
 * superclass constructor.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.data.domain;

final class AutoValue_PressRelease extends $AutoValue_PressRelease {

    AutoValue_PressRelease(long prId, int boothId, String boothLabel, String exhibitorName,
                           String prTitle, String prBody, String prDate, Long rowId) {
        super(prId, boothId, boothLabel, exhibitorName, prTitle, prBody, prDate, rowId);
    }
}
