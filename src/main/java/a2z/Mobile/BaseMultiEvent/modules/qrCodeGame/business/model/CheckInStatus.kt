/*
 * The two possible outcomes stored in CheckInResult's status.
 */
package a2z.Mobile.BaseMultiEvent.modules.qrCodeGame.business.model

enum class CheckInStatus {

    Fail, Success
}
