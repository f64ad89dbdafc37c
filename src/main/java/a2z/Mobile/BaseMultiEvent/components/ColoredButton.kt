/*
 * Provides a button that takes its text color and background from the app's settings when it is
 * constructed.
 */
package a2z.Mobile.BaseMultiEvent.components

import a2z.Mobile.BaseMultiEvent.rewrite.data.config.AppConfig
import a2z.Mobile.Event5969.R
import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.AppCompatButton
import android.util.AttributeSet

class ColoredButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0

) : AppCompatButton(context, attrs, defStyleAttr) {

    init {
        val settings: AppConfig = AppConfig.getInstance()
        val themeColor = settings.getColor("ThemeColor")
        setTextColor(ContextCompat.getColor(context, R.color.white))
        // This runs after the superclass applied the XML attributes, so any background set in the
        // layout is replaced by the theme color.
        setBackgroundColor(themeColor)

    }

}
