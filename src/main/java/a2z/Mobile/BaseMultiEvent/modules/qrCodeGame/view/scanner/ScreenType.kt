/*
 * Names the three screens that `showFragment` can display.
 */
package a2z.Mobile.BaseMultiEvent.modules.qrCodeGame.view.scanner

enum class ScreenType {
    SCANNER,
    SUCCESS,
    FAIL
}
