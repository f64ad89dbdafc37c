package a2z.Mobile.BaseMultiEvent.rewrite.data.domain

import android.os.Parcel
import android.os.Parcelable

/**
 * An exhibitor's booth as its profile shows it: a row of the event database's Booth table plus the
 * signed-in user's favourite and visited flags. The 44 columns keep the exhibitor table's order;
 * the event data fills the first ten and the flags, the others stay null.
 */
data class Booth private constructor(private val columns: List<Any?>) : Parcelable {

    fun id() = columns[0] as Int
    fun name() = columns[1] as String?
    /** ImageName: the logo's URL. */
    fun imageName() = columns[2] as String?
    /** PointsPerScan */
    fun pointsPerScan() = columns[3] as Int
    /** IsPartOfGamification */
    fun isPartOfGamification() = columns[4] as Boolean
    /** BoothNumber */
    fun boothNumber() = columns[5] as String?
    /** Description (HTML) */
    fun description() = columns[6] as String?
    /** Email */
    fun email() = columns[7] as String?
    /** Website */
    fun website() = columns[8] as String?
    /** Phone */
    fun phone() = columns[9] as String?
    fun column11() = columns[10] as String?
    fun column12() = columns[11] as String?
    fun column13() = columns[12] as String?
    fun column14() = columns[13] as String?
    fun column15() = columns[14] as String?
    fun column16() = columns[15] as String?
    fun column17() = columns[16] as String?
    fun column18() = columns[17] as String?
    fun column19() = columns[18] as String?
    fun column20() = columns[19] as String?
    fun column21() = columns[20] as String?
    fun column22() = columns[21] as String?
    fun column23() = columns[22] as String?
    fun column24() = columns[23] as String?
    fun column25() = columns[24] as String?
    fun column26() = columns[25] as String?
    fun column27() = columns[26] as String?
    fun column28() = columns[27] as String?
    fun column29() = columns[28] as String?
    fun column30() = columns[29] as String?
    fun column31() = columns[30] as String?
    fun column32() = columns[31] as String?
    fun column33() = columns[32] as String?
    fun column34() = columns[33] as String?
    fun column35() = columns[34] as String?
    fun column36() = columns[35] as String?
    fun column37() = columns[36] as String?
    /** IsFavoriteOnDevice */
    fun column38() = columns[37] as Boolean
    fun column39() = columns[38] as String?
    fun column40() = columns[39] as String?
    fun column41() = columns[40] as String?
    /** IsVisitedOnDevice */
    fun column42() = columns[41] as Boolean
    fun column43() = columns[42] as String?
    fun column44() = columns[43] as String?

    fun isFavorite() = column38()
    fun isVisited() = column42()

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeList(columns)

    override fun describeContents() = 0

    object Factory {
        /** The 44 columns in order (id, name, imageName ... column44). */
        fun create(vararg columns: Any?) = Booth(columns.toList())
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Booth> {
            override fun createFromParcel(source: Parcel) = Booth(source.readArrayList(Booth::class.java.classLoader)!!)
            override fun newArray(size: Int) = arrayOfNulls<Booth>(size)
        }
    }
}
