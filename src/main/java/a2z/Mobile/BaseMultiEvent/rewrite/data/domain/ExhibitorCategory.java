/*
 * Namespace for the ExhibitorCategoryWithCount value type, which AdapterFactory reads and writes
 * as JSON.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.data.domain;

public final class ExhibitorCategory {

    /**
     * Private and not called within the class, so no ExhibitorCategory can be made from outside;
     * it only groups its nested type.
     */
    private ExhibitorCategory() {
    }

    /**
     * One exhibitor with its product category and the category's exhibitor count; values come from
     * {@link #create}, which rejects a null exhibitorName or boothLabel.
     */
    public abstract static class ExhibitorCategoryWithCount {

        public abstract long getBoothId();

        public abstract String getExhibitorName();

        public abstract String getBoothLabel();

        public abstract Integer getProdCatId();

        public abstract String getProdCatName();

        public abstract Integer getSubProdCatId();

        public abstract String getSubProdCatName();

        public abstract long getExhibitorCount();

        /**
         * Only the two category ids are boxed, so among the numbers they alone may be null.
         * AdapterFactory passes 0 for an absent BoothID or ExhibitorCount.
         */
        public static ExhibitorCategoryWithCount create(long boothId, String exhibitorName, String boothLabel,
                                                        Integer prodCatId, String prodCatName, Integer subProdCatId,
                                                        String subProdCatName, long exhibitorCount) {
            return new ExhibitorCategoryWithCountValue(boothId, exhibitorName, boothLabel, prodCatId, prodCatName,
                    subProdCatId, subProdCatName, exhibitorCount);
        }
    }
}
