/*
 * Holds one exhibitor row paired with a category and an exhibitor count, and serves
 * ExhibitorCategoryWithCount's getters from it. Exhibitor name and booth label are required and
 * checked at construction. The category ids and names are optional, and the booth id and count are
 * primitives. Because the required fields can never be null after construction, equals and
 * hashCode use them directly, while the optional ones get null guards.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.data.domain;

final class ExhibitorCategoryWithCountValue extends ExhibitorCategory.ExhibitorCategoryWithCount {

    /**
     * A long here, unlike the int booth ids of the other records, so it is compared and hashed as
     * 64 bits.
     */
    private final long boothId;

    private final String exhibitorName;

    private final String boothLabel;

    /**
     * Boxed so a row with no product category can carry null; the sub-category id is the same.
     */
    private final Integer prodCatId;

    private final String prodCatName;

    private final Integer subProdCatId;

    private final String subProdCatName;

    private final long exhibitorCount;

    ExhibitorCategoryWithCountValue(
            long boothId,
            String exhibitorName,
            String boothLabel,
            Integer prodCatId,
            String prodCatName,
            Integer subProdCatId,
            String subProdCatName,
            long exhibitorCount) {
        this.boothId = boothId;
        // Fails early with a named message rather than later inside equals or hashCode, which call
        // exhibitorName.equals and exhibitorName.hashCode without a null check.
        if (exhibitorName == null) {
            throw new NullPointerException("Null ExhibitorName");
        }
        this.exhibitorName = exhibitorName;
        // Same rule for the booth label; all later uses rely on it being non-null.
        if (boothLabel == null) {
            throw new NullPointerException("Null BoothLabel");
        }
        this.boothLabel = boothLabel;
        // The four category values are optional and stored as given, null included.
        this.prodCatId = prodCatId;
        this.prodCatName = prodCatName;
        this.subProdCatId = subProdCatId;
        this.subProdCatName = subProdCatName;
        this.exhibitorCount = exhibitorCount;
    }

    @Override
    public long getBoothId() {
        return boothId;
    }

    @Override
    public String getExhibitorName() {
        return exhibitorName;
    }

    @Override
    public String getBoothLabel() {
        return boothLabel;
    }

    @Override
    public Integer getProdCatId() {
        return prodCatId;
    }

    @Override
    public String getProdCatName() {
        return prodCatName;
    }

    @Override
    public Integer getSubProdCatId() {
        return subProdCatId;
    }

    @Override
    public String getSubProdCatName() {
        return subProdCatName;
    }

    @Override
    public long getExhibitorCount() {
        return exhibitorCount;
    }

    @Override
    public String toString() {
        // The prefix is the fixed text Select_all_exhibitor_category_with_count, not the class
        // name.
        return "Select_all_exhibitor_category_with_count{"
                + "BoothID=" + boothId
                + ", ExhibitorName=" + exhibitorName
                + ", BoothLabel=" + boothLabel
                + ", ProdCatID=" + prodCatId
                + ", ProdCatName=" + prodCatName
                + ", SubProdCatID=" + subProdCatId
                + ", SubProdCatName=" + subProdCatName
                + ", ExhibitorCount=" + exhibitorCount
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Any ExhibitorCategoryWithCount can be equal. If the other object returns null for a
        // required field, String.equals yields false rather than throwing.
        if (o instanceof ExhibitorCategory.ExhibitorCategoryWithCount) {
            ExhibitorCategory.ExhibitorCategoryWithCount that = (ExhibitorCategory.ExhibitorCategoryWithCount) o;
            // Comparison order follows the field order. The count is included, so the same
            // exhibitor and category with a different count is a different value.
            return ((this.boothId == that.getBoothId()))
                    && ((this.exhibitorName.equals(that.getExhibitorName())))
                    && ((this.boothLabel.equals(that.getBoothLabel())))
                    && ((this.prodCatId == null) ? (that.getProdCatId() == null) : this.prodCatId.equals(that.getProdCatId()))
                    && ((this.prodCatName == null) ? (that.getProdCatName() == null) : this.prodCatName.equals(that.getProdCatName()))
                    && ((this.subProdCatId == null) ? (that.getSubProdCatId() == null) : this.subProdCatId.equals(that.getSubProdCatId()))
                    && ((this.subProdCatName == null) ? (that.getSubProdCatName() == null) : this.subProdCatName.equals(that.getSubProdCatName()))
                    && ((this.exhibitorCount == that.getExhibitorCount()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Required fields are hashed without null guards; optional ones contribute 0 when null.
        int h = 1;
        h *= 1000003;
        h ^= (boothId >>> 32) ^ boothId;
        h *= 1000003;
        h ^= exhibitorName.hashCode();
        h *= 1000003;
        h ^= boothLabel.hashCode();
        h *= 1000003;
        h ^= (prodCatId == null) ? 0 : this.prodCatId.hashCode();
        h *= 1000003;
        h ^= (prodCatName == null) ? 0 : this.prodCatName.hashCode();
        h *= 1000003;
        h ^= (subProdCatId == null) ? 0 : this.subProdCatId.hashCode();
        h *= 1000003;
        h ^= (subProdCatName == null) ? 0 : this.subProdCatName.hashCode();
        h *= 1000003;
        // The count is folded like the booth id: a count of 5 has zero high bits, so 5 is XORed in
        // unchanged.
        h ^= (exhibitorCount >>> 32) ^ exhibitorCount;
        return h;
    }
}
