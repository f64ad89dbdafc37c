package a2z.Mobile.BaseMultiEvent.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.graphics.Palette;
import android.widget.ImageView;

import com.squareup.picasso.Transformation;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Computes a Palette for each bitmap and returns the same bitmap untouched. The WeakHashMap holds
 * palettes only while their bitmap is still referenced elsewhere; it is synchronized, as the
 * loader's threads fill it while the main thread reads it.
 */
public final class PaletteTransformation implements Transformation {
    private static final Map<Bitmap, Palette> paletteCache = Collections.synchronizedMap(new WeakHashMap<>());

    public abstract static class PaletteCallback implements com.squareup.picasso.Callback {

        private WeakReference<ImageView> imageViewRef;

        protected abstract void onPaletteGenerated(Palette palette);

        public PaletteCallback(ImageView imageView) {
            imageViewRef = new WeakReference<>(imageView);
        }

        @Override
        public final void onSuccess() {
            // Returns early if the ImageView has been collected. The cast assumes the view holds a
            // BitmapDrawable. The palette is null unless this transformation processed that exact
            // bitmap.
            if (getImageView() == null) {
                return;
            }

            onPaletteGenerated(PaletteTransformation
                    .getCachedPalette(((BitmapDrawable) getImageView().getDrawable()).getBitmap()));
        }

        private ImageView getImageView() {
            return imageViewRef.get();
        }
    }

    public static Palette getCachedPalette(Bitmap bitmap) {
        return paletteCache.get(bitmap);
    }

    private static final PaletteTransformation INSTANCE = new PaletteTransformation();

    public static PaletteTransformation getInstance() {
        return INSTANCE;
    }

    private PaletteTransformation() {
    }

    @Override
    public String key() {
        return "";
    }

    @Override
    public final Bitmap transform(Bitmap source) {
        Palette palette = new Palette.Builder(source).generate();
        paletteCache.put(source, palette);

        return source;
    }
}
