/*
 * Static helpers that check whether the caller or this app holds a named permission, and that
 * fetch a system service cast unchecked to the caller's type.
 */
package a2z.Mobile.BaseMultiEvent.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class PermissionHelper {

    public static boolean hasPermission(Context context, String permName) {
        return context.checkCallingOrSelfPermission(permName) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The cast is unchecked, so a wrong T surfaces as ClassCastException where the caller uses the
     * result.
     */
    public static <T> T getSystemServiceOf(Context context, String serviceName) {
        return (T) context.getSystemService(serviceName);
    }
}
