/*
 * On Lollipop and later, sets an Activity's recents-screen task description to the app label, the
 * app icon and the given color. On older versions it returns immediately.
 */
package a2z.Mobile.BaseMultiEvent.utils;

import a2z.Mobile.Event5969.R;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class TaskDescriptionHelper {

    private static Bitmap cachedAppIcon;

    public static void applyTaskDescription(Activity forActivity, int primaryColor) {
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) return;

        Resources resources = forActivity.getResources();

        String titleStr = resources.getString(forActivity.getApplicationInfo().labelRes);

        // The icon is decoded on the first call and kept in the static field, so later calls reuse
        // the same bitmap.
        if (cachedAppIcon == null)
            cachedAppIcon = BitmapFactory.decodeResource(resources, R.mipmap.app_icon);

        Bitmap iconBmp = cachedAppIcon;

        forActivity.setTaskDescription(new ActivityManager.TaskDescription(titleStr, iconBmp, primaryColor));
    }
}
