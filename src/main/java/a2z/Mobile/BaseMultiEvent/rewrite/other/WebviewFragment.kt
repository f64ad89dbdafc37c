package a2z.Mobile.BaseMultiEvent.rewrite.other

import a2z.Mobile.BaseMultiEvent.utils.v2.FileChooserChromeClient
import a2z.Mobile.Event5969.R
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import java.io.Serializable

/**
 * Fragment type 15: shows [Config.url] in a WebView; a page's file input opens the chooser
 * through [FileChooserChromeClient].
 */
class WebviewFragment : Fragment() {

    /** Content pages and links turn DOM storage on, ads leave it off; no caller zooms. */
    data class Config(val url: String, val zoomEnabled: Boolean, val domStorageEnabled: Boolean,
                      val javaScriptEnabled: Boolean) : Serializable

    companion object {
        @JvmStatic
        fun newInstance(config: Config) = WebviewFragment().apply {
            arguments = Bundle().apply { putSerializable("config", config) }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_webview, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val config = arguments!!.getSerializable("config") as Config
        val webView = view.findViewById<WebView>(R.id.webview)
        webView.settings.builtInZoomControls = config.zoomEnabled
        webView.settings.domStorageEnabled = config.domStorageEnabled
        webView.settings.javaScriptEnabled = config.javaScriptEnabled
        // Links stay in this view instead of opening the browser.
        webView.webViewClient = WebViewClient()
        webView.webChromeClient = FileChooserChromeClient(activity)
        webView.loadUrl(config.url)
    }
}
