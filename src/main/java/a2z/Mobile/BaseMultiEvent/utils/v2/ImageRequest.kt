package a2z.Mobile.BaseMultiEvent.utils.v2

import a2z.Mobile.BaseMultiEvent.utils.ServiceLocator
import android.graphics.Bitmap
import android.widget.ImageView
import com.squareup.picasso.Picasso
import com.squareup.picasso.RequestCreator

/**
 * An image load through the app's Picasso: of(url, placeholder, priority) names it (placeholder a
 * drawable id, 0 for none; priority a Picasso.Priority ordinal, 1 for NORMAL), prepare() makes the
 * Picasso request, the options follow, into(view) starts it.
 */
class ImageRequest private constructor(private val url: String?, private val placeholder: Int, private val priority: Int) {

    private lateinit var request: RequestCreator

    fun prepare() = apply {
        request = ServiceLocator.getInstance().picasso.load(url).priority(Picasso.Priority.values()[priority])
        if (placeholder != 0) request.placeholder(placeholder)
    }

    fun disableAnimation() = apply { request.noFade() }

    fun config(config: Bitmap.Config) = apply { request.config(config) }

    fun into(view: ImageView) = request.into(view)

    companion object {
        @JvmStatic
        fun of(url: String?, placeholder: Int, priority: Int) = ImageRequest(url, placeholder, priority)
    }
}
