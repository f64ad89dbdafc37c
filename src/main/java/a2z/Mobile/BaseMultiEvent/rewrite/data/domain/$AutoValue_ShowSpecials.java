/*
 * Holds one show-special record as eight fields that are set once and serves ShowSpecials' getters
 * from them. Its layout and value rules match the press-release record: primitive ssId and
 * boothId, with nullable text and a nullable boxed row id. Value-based equals and hashCode let two
 * separately built copies of the same row compare equal.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.data.domain;

abstract class $AutoValue_ShowSpecials extends ShowSpecials {

  private final long ssId;

  private final int boothId;

  private final String boothLabel;

  private final String exhibitorName;

  private final String ssTitle;

  private final String ssBody;

  private final String ssDate;

  private final java.lang.Long rowId;

  /**
   * Stores the arguments unchanged, and no field is required to be non-null.
   */
  $AutoValue_ShowSpecials(
      long ssId,
      int boothId,
      String boothLabel,
      String exhibitorName,
      String ssTitle,
      String ssBody,
      String ssDate,
      java.lang.Long rowId) {
    this.ssId = ssId;
    this.boothId = boothId;
    this.boothLabel = boothLabel;
    this.exhibitorName = exhibitorName;
    this.ssTitle = ssTitle;
    this.ssBody = ssBody;
    this.ssDate = ssDate;
    this.rowId = rowId;
  }

  @Override
  public long getSsId() {
    return ssId;
  }

  @Override
  public int getBoothId() {
    return boothId;
  }

  @Override
  public String getBoothLabel() {
    return boothLabel;
  }

  @Override
  public String getExhibitorName() {
    return exhibitorName;
  }

  @Override
  public String getSsTitle() {
    return ssTitle;
  }

  @Override
  public String getSsBody() {
    return ssBody;
  }

  @Override
  public String getSsDate() {
    return ssDate;
  }

  @Override
  public java.lang.Long getRowId() {
    return rowId;
  }

  @Override
  public String toString() {
    // Null fields print as null, for example SSBody=null when the body is missing.
    return "ShowSpecials{"
        + "SSID=" + ssId
        + ", BoothID=" + boothId
        + ", BoothLabel=" + boothLabel
        + ", ExhibitorName=" + exhibitorName
        + ", SSTitle=" + ssTitle
        + ", SSBody=" + ssBody
        + ", SSDate=" + ssDate
        + ", _id=" + rowId
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any ShowSpecials and reads the other side only through its getters. A null field on
    // one side equals only a null on the other, and differing row ids make the records unequal.
    if (o instanceof ShowSpecials) {
      ShowSpecials that = (ShowSpecials) o;
      return ((this.ssId == that.getSsId()))
           && ((this.boothId == that.getBoothId()))
           && ((this.boothLabel == null) ? (that.getBoothLabel() == null) : this.boothLabel.equals(that.getBoothLabel()))
           && ((this.exhibitorName == null) ? (that.getExhibitorName() == null) : this.exhibitorName.equals(that.getExhibitorName()))
           && ((this.ssTitle == null) ? (that.getSsTitle() == null) : this.ssTitle.equals(that.getSsTitle()))
           && ((this.ssBody == null) ? (that.getSsBody() == null) : this.ssBody.equals(that.getSsBody()))
           && ((this.ssDate == null) ? (that.getSsDate() == null) : this.ssDate.equals(that.getSsDate()))
           && ((this.rowId == null) ? (that.getRowId() == null) : this.rowId.equals(that.getRowId()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each field is mixed in by multiplying by 1000003 and then XORing, in equals order; null
    // fields contribute 0.
    int h = 1;
    h *= 1000003;
    // XORs the high 32 bits of ssId into the low bits so both halves count; only the low 32 bits
    // of the result are kept by the int assignment.
    h ^= (ssId >>> 32) ^ ssId;
    h *= 1000003;
    h ^= boothId;
    h *= 1000003;
    h ^= (boothLabel == null) ? 0 : this.boothLabel.hashCode();
    h *= 1000003;
    h ^= (exhibitorName == null) ? 0 : this.exhibitorName.hashCode();
    h *= 1000003;
    h ^= (ssTitle == null) ? 0 : this.ssTitle.hashCode();
    h *= 1000003;
    h ^= (ssBody == null) ? 0 : this.ssBody.hashCode();
    h *= 1000003;
    h ^= (ssDate == null) ? 0 : this.ssDate.hashCode();
    h *= 1000003;
    h ^= (rowId == null) ? 0 : this.rowId.hashCode();
    return h;
  }

}
