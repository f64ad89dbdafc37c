package a2z.Mobile.BaseMultiEvent.widget

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

/**
 * A web view for the HTML body of a detail screen (an exhibitor's description).
 */
class DetailWebView2(context: Context, attrs: AttributeSet?) : WebView(context, attrs) {

    /** Null shows an empty page. */
    fun showHtml(html: String?) = loadDataWithBaseURL(null, html.orEmpty(), "text/html", "UTF-8", null)
}
