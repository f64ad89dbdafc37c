/*
 * Holds one press release as eight fields that are set once and answers PressRelease's getters
 * from them. The two ids are primitives, and every other field may be null. toString, equals and
 * hashCode each treat null as a value of its own, so a record with missing text can still be
 * printed, compared or used as a hash key.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.data.domain;

abstract class $AutoValue_PressRelease extends PressRelease {

  private final long prId;

  private final int boothId;

  private final String boothLabel;

  private final String exhibitorName;

  private final String prTitle;

  private final String prBody;

  private final String prDate;

  private final java.lang.Long rowId;

  /**
   * Keeps every argument as given. Nothing is checked for null, so callers may leave any String or
   * the boxed row id empty.
   */
  $AutoValue_PressRelease(
      long prId,
      int boothId,
      String boothLabel,
      String exhibitorName,
      String prTitle,
      String prBody,
      String prDate,
      java.lang.Long rowId) {
    this.prId = prId;
    this.boothId = boothId;
    this.boothLabel = boothLabel;
    this.exhibitorName = exhibitorName;
    this.prTitle = prTitle;
    this.prBody = prBody;
    this.prDate = prDate;
    this.rowId = rowId;
  }

  @Override
  public long getPrId() {
    return prId;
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
  public String getPrTitle() {
    return prTitle;
  }

  @Override
  public String getPrBody() {
    return prBody;
  }

  @Override
  public String getPrDate() {
    return prDate;
  }

  @Override
  public java.lang.Long getRowId() {
    return rowId;
  }

  @Override
  public String toString() {
    // A null field prints as the text null; a missing title, for example, shows as PRTitle=null.
    return "PressRelease{"
        + "PRID=" + prId
        + ", BoothID=" + boothId
        + ", BoothLabel=" + boothLabel
        + ", ExhibitorName=" + exhibitorName
        + ", PRTitle=" + prTitle
        + ", PRBody=" + prBody
        + ", PRDate=" + prDate
        + ", _id=" + rowId
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Equality is not limited to this class: any PressRelease with matching getter values is
    // equal. The row id is compared too, so two records with the same content but different row
    // ids are not equal.
    if (o instanceof PressRelease) {
      PressRelease that = (PressRelease) o;
      return ((this.prId == that.getPrId()))
           && ((this.boothId == that.getBoothId()))
           && ((this.boothLabel == null) ? (that.getBoothLabel() == null) : this.boothLabel.equals(that.getBoothLabel()))
           && ((this.exhibitorName == null) ? (that.getExhibitorName() == null) : this.exhibitorName.equals(that.getExhibitorName()))
           && ((this.prTitle == null) ? (that.getPrTitle() == null) : this.prTitle.equals(that.getPrTitle()))
           && ((this.prBody == null) ? (that.getPrBody() == null) : this.prBody.equals(that.getPrBody()))
           && ((this.prDate == null) ? (that.getPrDate() == null) : this.prDate.equals(that.getPrDate()))
           && ((this.rowId == null) ? (that.getRowId() == null) : this.rowId.equals(that.getRowId()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Multiplies by the prime 1000003 and XORs in each field in the same order equals checks them.
    // Equal field values therefore give equal hashes, and a null field adds 0.
    int h = 1;
    h *= 1000003;
    // Folds the 64-bit id to 32 bits: 0x100000002 XOR its high word 1 gives 0x100000003, and the
    // compound assignment keeps the low 32 bits, 3.
    h ^= (prId >>> 32) ^ prId;
    h *= 1000003;
    h ^= boothId;
    h *= 1000003;
    h ^= (boothLabel == null) ? 0 : this.boothLabel.hashCode();
    h *= 1000003;
    h ^= (exhibitorName == null) ? 0 : this.exhibitorName.hashCode();
    h *= 1000003;
    h ^= (prTitle == null) ? 0 : this.prTitle.hashCode();
    h *= 1000003;
    h ^= (prBody == null) ? 0 : this.prBody.hashCode();
    h *= 1000003;
    h ^= (prDate == null) ? 0 : this.prDate.hashCode();
    h *= 1000003;
    h ^= (rowId == null) ? 0 : this.rowId.hashCode();
    return h;
  }

}
