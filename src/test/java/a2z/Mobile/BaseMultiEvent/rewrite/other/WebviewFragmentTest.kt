package a2z.Mobile.BaseMultiEvent.rewrite.other

import a2z.Mobile.BaseMultiEvent.utils.v2.ChooseFileActivity
import a2z.Mobile.BaseMultiEvent.utils.v2.FileChooserChromeClient
import a2z.Mobile.Event5969.R
import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.support.v4.app.FragmentActivity
import android.webkit.ValueCallback
import android.webkit.WebView
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WebviewFragmentTest {

    private val permissions = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
    private val received = mutableListOf<Array<Uri>?>()

    /** Opens the chooser from a page's file input and returns the started ChooseFileActivity. */
    private fun openChooser(): ChooseFileActivity {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        FileChooserChromeClient(host).onShowFileChooser(WebView(host), ValueCallback { received.add(it) }, null)
        val started = shadowOf(host).nextStartedActivity
        assertEquals(ChooseFileActivity::class.java.name, started.component!!.className)
        return Robolectric.buildActivity(ChooseFileActivity::class.java, started).setup().get()
    }

    @Test
    fun loadsConfiguredUrlWithFileChooser() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction()
                .add(android.R.id.content, WebviewFragment.newInstance(WebviewFragment.Config("https://harbor.example/page", false, true, true)))
                .commitNow()
        val webView = activity.findViewById<WebView>(R.id.webview)
        assertEquals("https://harbor.example/page", shadowOf(webView).lastLoadedUrl)
        assertTrue(webView.webChromeClient is FileChooserChromeClient)
        assertTrue(webView.settings.domStorageEnabled)
    }

    @Test
    fun grantedPermissionsChosenFileReachesCallback() {
        shadowOf(RuntimeEnvironment.getApplication() as Application).grantPermissions(*permissions)
        val chooser = openChooser()
        val chooserIntent = shadowOf(chooser).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_CHOOSER, chooserIntent.action)
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, chooserIntent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.action)

        val uri = Uri.parse("content://docs/image/7")
        shadowOf(chooser).receiveResult(chooserIntent, Activity.RESULT_OK, Intent().setData(uri))
        assertArrayEquals(arrayOf(uri), received.single())
        assertTrue(chooser.isFinishing)
    }

    @Test
    fun cancelAndPermissionDenialGiveNull() {
        shadowOf(RuntimeEnvironment.getApplication() as Application).grantPermissions(*permissions)
        val cancelled = openChooser()
        shadowOf(cancelled).receiveResult(shadowOf(cancelled).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)

        shadowOf(RuntimeEnvironment.getApplication() as Application).denyPermissions(*permissions)
        val denied = openChooser()
        assertEquals(permissions.toList(), shadowOf(denied).lastRequestedPermission.requestedPermissions.toList())
        denied.onRequestPermissionsResult(1, permissions, IntArray(3) { PackageManager.PERMISSION_DENIED })

        assertEquals(listOf(null, null), received)
        assertTrue(cancelled.isFinishing && denied.isFinishing)
    }
}
