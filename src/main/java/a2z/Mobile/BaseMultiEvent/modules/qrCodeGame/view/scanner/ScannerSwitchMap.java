/*
 * Builds two lookup tables once, at class load, that turn enum ordinals into switch case numbers:
 * ScreenType SCANNER, SUCCESS and FAIL give 1, 2 and 3, and CheckInStatus Success and Fail give 1
 * and 2.
 */
package a2z.Mobile.BaseMultiEvent.modules.qrCodeGame.view.scanner;

import a2z.Mobile.BaseMultiEvent.modules.qrCodeGame.business.model.CheckInStatus;

public final class ScannerSwitchMap {
    public static final int[] screenTypeOrdinals;
    public static final int[] checkInStatusOrdinals;

    static {
        // Each array is sized to its enum's constant count, so a constant not set below reads as
        // 0.
        screenTypeOrdinals = new int[ScreenType.values().length];
        screenTypeOrdinals[ScreenType.SCANNER.ordinal()] = 1;
        screenTypeOrdinals[ScreenType.SUCCESS.ordinal()] = 2;
        screenTypeOrdinals[ScreenType.FAIL.ordinal()] = 3;
        checkInStatusOrdinals = new int[CheckInStatus.values().length];
        checkInStatusOrdinals[CheckInStatus.Success.ordinal()] = 1;
        checkInStatusOrdinals[CheckInStatus.Fail.ordinal()] = 2;
    }
}
