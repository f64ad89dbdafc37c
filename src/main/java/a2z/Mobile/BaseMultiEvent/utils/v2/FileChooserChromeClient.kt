package a2z.Mobile.BaseMultiEvent.utils.v2

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView

/**
 * This client will create and start a new [ChooseFileActivity] for the user to choose his/her
 * file (images by default). The new activity will handle all the necessary permissions
 * and return the chosen file to the original activity (the WebView parent).
 * Will call the [ValueCallback] set in [onShowFileChooser].
 */
class FileChooserChromeClient(private val context: Context?) : WebChromeClient() {

    private var filePathCallback: ValueCallback<Array<Uri>>? = null

    override fun onShowFileChooser(webView: WebView?, filePathCallback: ValueCallback<Array<Uri>>?, fileChooserParams: FileChooserParams?): Boolean {
        // Only the latest WebView callback is kept; returning true commits to answering it later.
        this.filePathCallback = filePathCallback
        val intent = Intent(context, ChooseFileActivity::class.java)
        // The result callback is static on ChooseFileActivity, so only one chooser can be pending.
        ChooseFileActivity.setResultCallback(::onFileSelected)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        context?.startActivity(intent)
        return true
    }

    private fun onFileSelected(uri: Uri?) {
        // Clear it first so the static holder stops referencing this client.
        ChooseFileActivity.setResultCallback(null)
        // Passing null tells the WebView the selection was cancelled.
        uri?.let { filePathCallback?.onReceiveValue(arrayOf(it)) } ?: filePathCallback?.onReceiveValue(null)
    }
}
