/*
 * Offers a static warmUp hook that takes a Context and returns nothing.
 */
package a2z.Mobile.BaseMultiEvent.utils;

import android.content.Context;

public class WarmUpHelper {

    public static void warmUp(Context context) {
    }
}
