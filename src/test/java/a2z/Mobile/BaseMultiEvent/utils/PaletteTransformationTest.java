/*
 * Checks under Robolectric that PaletteTransformation.transform returns the bitmap it is given and
 * caches a palette for it, and that a PaletteCallback bound to an ImageView showing that bitmap
 * passes the same cached palette to onPaletteGenerated on onSuccess.
 */
package a2z.Mobile.BaseMultiEvent.utils;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.graphics.Palette;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class PaletteTransformationTest {

    @Test
    public void returnsSameBitmapAndHandsItsPaletteToTheCallback() {
        Bitmap bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);

        assertSame(bitmap, PaletteTransformation.getInstance().transform(bitmap));
        Palette palette = PaletteTransformation.getCachedPalette(bitmap);
        assertNotNull(palette);

        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        view.setImageDrawable(new BitmapDrawable(view.getResources(), bitmap));
        // A one-element array lets the anonymous callback record what it receives, because a
        // captured local must be effectively final.
        Palette[] given = {null};
        new PaletteTransformation.PaletteCallback(view) {
            @Override
            protected void onPaletteGenerated(Palette p) {
                given[0] = p;
            }

            @Override
            public void onError() {
            }
        }.onSuccess();
        // assertSame is used because the callback must pass on the cached instance, not a newly
        // built palette.
        assertSame(palette, given[0]);
    }
}
