/*
 * A final class that hands all eight fields, ssId through the nullable rowId, unchanged to its
 * superclass constructor.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.data.domain;

final class AutoValue_ShowSpecials extends $AutoValue_ShowSpecials {

    AutoValue_ShowSpecials(long ssId, int boothId, String boothLabel, String exhibitorName,
                           String ssTitle, String ssBody, String ssDate, Long rowId) {
        super(ssId, boothId, boothLabel, exhibitorName, ssTitle, ssBody, ssDate, rowId);
    }
}
