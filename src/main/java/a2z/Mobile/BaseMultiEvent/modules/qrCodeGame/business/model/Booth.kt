/*
 * Describes a booth with its title, icon URL, score and gamification flag. It writes out by hand
 * the value equality, hashing and text output that a data class would generate, and each of them
 * covers all five properties.
 */
package a2z.Mobile.BaseMultiEvent.modules.qrCodeGame.business.model

class Booth(val id: Int,
                            val title: String,
                            val iconUrl: String,
                            val score: Int,
                            val isPartOfGamification: Boolean) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Booth) return false

        if (id != other.id) return false
        if (title != other.title) return false
        if (iconUrl != other.iconUrl) return false
        if (score != other.score) return false
        if (isPartOfGamification != other.isPartOfGamification) return false

        return true
    }

    /**
     * Folds the fields in declaration order with the multiplier 31, so equal booths always hash
     * alike. For example, id 2 becomes 31 * 2 = 62, and the title's hash is then added to that.
     */
    override fun hashCode(): Int {
        var result = id
        result = 31 * result + title.hashCode()
        result = 31 * result + iconUrl.hashCode()
        result = 31 * result + score
        // the flag counts as 1 or 0
        result = 31 * result + (if (isPartOfGamification) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "Booth(id=$id, title=$title, iconUrl=$iconUrl, score=$score, isPartOfGamification=$isPartOfGamification)"
    }
}
