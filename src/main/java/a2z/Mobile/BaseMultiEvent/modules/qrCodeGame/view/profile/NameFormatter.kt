/*
 * Joins both names with one space, treating null as empty.
 */
package a2z.Mobile.BaseMultiEvent.modules.qrCodeGame.view.profile

object NameFormatter {
    fun format(firstName: String?, lastName: String?) = "${firstName ?: ""} ${lastName ?: ""}"
}
