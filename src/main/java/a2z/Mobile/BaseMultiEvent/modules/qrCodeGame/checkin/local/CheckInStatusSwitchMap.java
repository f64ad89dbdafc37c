/*
 * Maps each CheckInStatus ordinal to a switch case number: Success gives 1, Fail gives 2, and any
 * other constant reads as the array default 0.
 */
package a2z.Mobile.BaseMultiEvent.modules.qrCodeGame.checkin.local;

import a2z.Mobile.BaseMultiEvent.modules.qrCodeGame.business.model.CheckInStatus;

public final class CheckInStatusSwitchMap {
    public static final int[] checkInStatusOrdinals;

    static {
        checkInStatusOrdinals = new int[CheckInStatus.values().length];
        checkInStatusOrdinals[CheckInStatus.Success.ordinal()] = 1;
        checkInStatusOrdinals[CheckInStatus.Fail.ordinal()] = 2;
    }
}
