/*
 * Tests the web page fragment and the file chooser a page opens through FileChooserChromeClient.
 * The fragment must load its configured URL with that client. The client must start
 * ChooseFileActivity, which either asks for the three storage and camera permissions or goes
 * straight to a system chooser. Each test replays that start intent into a real ChooseFileActivity
 * and feeds results back through Robolectric shadows. Every value the page's ValueCallback gets
 * lands in `received`, so a test can check the file URI or a null for a cancel or a denial.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.other

import a2z.Mobile.BaseMultiEvent.utils.v2.ChooseFileActivity
import a2z.Mobile.BaseMultiEvent.utils.v2.FileChooserChromeClient
import a2z.Mobile.Event5969.R
import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.support.v4.app.FragmentActivity
import android.webkit.ValueCallback
import android.webkit.WebView
import java.io.File
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowEnvironment

@RunWith(RobolectricTestRunner::class)
class WebviewFragmentTest {

    /**
     * Granted or denied together; the denial test also expects the chooser to request them in
     * exactly this order.
     */
    private val permissions = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
    /**
     * JUnit makes a new instance for each test, so this list starts empty each time; a null entry
     * records a cancel or a denial.
     */
    private val received = mutableListOf<Array<Uri>?>()

    /** Opens the chooser from a page's file input and returns the started ChooseFileActivity. */
    private fun openChooser() = openChooserController().get()

    /**
     * Robolectric records started activities instead of launching them, so the recorded intent is
     * built into a ChooseFileActivity by hand. The controller is returned so a test can recreate
     * the activity.
     */
    private fun openChooserController(): ActivityController<ChooseFileActivity> {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        FileChooserChromeClient(host).onShowFileChooser(WebView(host), ValueCallback { received.add(it) }, null)
        val started = shadowOf(host).nextStartedActivity
        // The `!!` fails the test if the client started an implicit intent rather than
        // ChooseFileActivity itself.
        assertEquals(ChooseFileActivity::class.java.name, started.component!!.className)
        return Robolectric.buildActivity(ChooseFileActivity::class.java, started).setup()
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
        // With every permission already granted, the chooser skips the request and starts the
        // system chooser at once.
        shadowOf(RuntimeEnvironment.getApplication() as Application).grantPermissions(*permissions)
        val chooser = openChooser()
        val chooserIntent = shadowOf(chooser).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_CHOOSER, chooserIntent.action)
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, chooserIntent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.action)

        val uri = Uri.parse("content://docs/image/7")
        // Delivers the result as if the picker had returned. `single()` below also proves the
        // callback fired exactly once.
        shadowOf(chooser).receiveResult(chooserIntent, Activity.RESULT_OK, Intent().setData(uri))
        assertArrayEquals(arrayOf(uri), received.single())
        assertTrue(chooser.isFinishing)
    }

    @Test
    fun cancelAndPermissionDenialGiveNull() {
        shadowOf(RuntimeEnvironment.getApplication() as Application).grantPermissions(*permissions)
        val cancelled = openChooser()
        // A cancel with no data intent must still answer the page, or its file input would wait
        // forever.
        shadowOf(cancelled).receiveResult(shadowOf(cancelled).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)

        shadowOf(RuntimeEnvironment.getApplication() as Application).denyPermissions(*permissions)
        val denied = openChooser()
        assertEquals(permissions.toList(), shadowOf(denied).lastRequestedPermission.requestedPermissions.toList())
        // All three permissions come back denied, so no picker is ever started for this chooser.
        denied.onRequestPermissionsResult(1, permissions, IntArray(3) { PackageManager.PERMISSION_DENIED })

        // One null per chooser, in the order they were closed: the cancel first, then the denial.
        assertEquals(listOf(null, null), received)
        assertTrue(cancelled.isFinishing && denied.isFinishing)
    }

    @Test
    fun cameraIsOfferedOnlyWithAPhotoFileAndItsPhotoOutlivesRecreation() {
        val app = RuntimeEnvironment.getApplication() as Application
        shadowOf(app).grantPermissions(*permissions)
        // Registers an app that handles ACTION_IMAGE_CAPTURE, so a camera exists as far as the
        // package manager is concerned.
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(MediaStore.ACTION_IMAGE_CAPTURE),
                ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "camera.app"; name = "Camera" } })
        // The `!!` means the chooser must carry EXTRA_INITIAL_INTENTS even when it offers no
        // camera.
        fun offered(chooser: ChooseFileActivity) =
                shadowOf(chooser).nextStartedActivityForResult.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)!!.toList()
        Robolectric.setupContentProvider(MediaStoreScan::class.java, MediaStore.AUTHORITY)
        val storage = Environment.getExternalStoragePublicDirectory(null).toPath()
        // A folder whose path leaves no room for a file name (4096 bytes at most): no photo file can be made
        ShadowEnvironment.setExternalStoragePublicDirectory(storage.resolve("d".repeat(4050 - storage.toString().length).chunked(200).joinToString("/")))
        assertEquals("no photo file, no camera", emptyList<Any>(), offered(openChooser()))

        ShadowEnvironment.setExternalStoragePublicDirectory(storage)
        val pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        val chooser = openChooserController()
        val request = shadowOf(chooser.get()).nextStartedActivityForResult.intent
        assertEquals(1, request.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)!!.size)
        // Recreation stands in for a rotation while the camera is open; the photo file chosen
        // before it must still be known afterwards.
        chooser.recreate()
        // The `?.` lets this pass when nothing at all is started after recreation.
        assertNotEquals("the recreated chooser asks nothing again", Intent.ACTION_CHOOSER, shadowOf(chooser.get()).nextStartedActivityForResult?.intent?.action)
        // A camera that wrote to the file it was given returns no data, so the URI must come from
        // the chooser's own record of the photo file.
        shadowOf(chooser.get()).receiveResult(request, Activity.RESULT_OK, null)
        val photo = File(received.single()!!.single().path!!)
        // Pairing both facts gives one message that shows the folder and the extension together.
        assertEquals(pictures to true, photo.parentFile to photo.name.endsWith(".jpg"))
    }

    /** The media store's scan, which the system asks for a camera's output file: the file gets a content URI. */
    class MediaStoreScan : ContentProvider() {
        /**
         * Answers every method with the same content URI under EXTRA_STREAM, whatever the method
         * or argument.
         */
        override fun call(method: String, arg: String?, extras: Bundle?) =
                Bundle().apply { putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1")) }
        override fun onCreate() = true
        /**
         * The remaining operations do nothing: they return no cursor, no type, no URI and zero
         * rows.
         */
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor? = null
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }
}
