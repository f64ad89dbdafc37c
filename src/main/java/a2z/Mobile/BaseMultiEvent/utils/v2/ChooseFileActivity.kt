/*
 * Asks for storage and camera permissions, then shows a chooser that offers picking an image
 * document or, when a camera app resolves and a temp file can be made, taking a photo into that
 * file. The result goes to the static callback in the companion object, which the caller must set
 * before starting this activity. Null is passed on cancel, a non-OK result or denied permissions,
 * and the activity then finishes. The photo path is kept in photoPath and saved across recreation,
 * because a camera result may carry no data Uri and the path is then used instead.
 */
package a2z.Mobile.BaseMultiEvent.utils.v2

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.support.v4.app.ActivityCompat
import android.util.Log
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

/**
 * This class takes care of creating a new activity for choosing a file, and
 * returning the chosen file to the original activity.
 */
class ChooseFileActivity : Activity() {
    /**
     * Tags the chooser launch; a result with any other code is treated like a cancel and reports
     * null.
     */
    private val requestCode = 111
    private val permissionRequestCode = 1
    /**
     * All three must be granted before the chooser is shown: both hasPermissions and
     * onRequestPermissionsResult require every one.
     */
    private val permissions = arrayOf(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA)
    /**
     * Set only when a camera temp file was created, as "file:" plus its absolute path, so
     * Uri.parse later yields a file Uri.
     */
    private var photoPath: String? = null

    companion object ResultListenerHolder {
        /**
         * Static, so it outlives any single activity instance and is shared by all of them; the
         * last value set wins.
         */
        private var resultCallback: ((Uri?) -> Unit)? = null
        fun setResultCallback(callback: ((Uri?) -> Unit)?) {
            resultCallback = callback
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without all three permissions, the chooser waits until onRequestPermissionsResult grants
        // them. A recreated activity still waits for the result it asked for, with its photo path.
        val requestPermission = !hasPermissions(this, permissions)
        if (savedInstanceState != null) {
            photoPath = savedInstanceState.getString("PhotoPath")
        } else if (requestPermission) {
            ActivityCompat.requestPermissions(this, permissions, permissionRequestCode)
        } else {
            val chooserIntent = createChooserIntent()
            startActivityForResult(chooserIntent, requestCode)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("PhotoPath", photoPath)
    }

    /**
     * A Uri is reported only when the request code matches and the result is RESULT_OK.
     */
    override fun onActivityResult(code: Int, resultCode: Int, intent: Intent?) {
        if (code == requestCode && resultCode == Activity.RESULT_OK) {
            // A picked document arrives in intent.data; a camera capture writes to the
            // EXTRA_OUTPUT file, so the saved photoPath is used when no data Uri comes back.
            val data = if (intent != null && intent.data != null) intent.data else Uri.parse(photoPath)
            resultCallback?.invoke(data!!)
        } else {
            resultCallback?.invoke(null)
        }
        // Finishes in both branches, so the activity never outlives one result.
        finish()
    }

    override fun onRequestPermissionsResult(code: Int, permissionsRequested: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(code, permissionsRequested, grantResults)
        // An empty grantResults array, as from an interrupted request, counts as denied.
        val permissionGranted = grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }
        if (permissionGranted) {
            val chooserIntent = createChooserIntent()
            startActivityForResult(chooserIntent, requestCode)
        } else {
            resultCallback?.invoke(null)
            finish()
        }
    }

    private fun createDocumentIntent(): Intent {
        // Restricted to openable image documents; this is the chooser's main intent.
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT).addCategory(Intent.CATEGORY_OPENABLE)
        intent.type = "image/*"
        return intent
    }

    /**
     * With no activity able to handle the capture action, the intent is returned without output
     * extras.
     */
    private fun createCameraIntent(): Intent? {
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)

        if (takePictureIntent.resolveActivity(packageManager) != null) {
            var photoFile: File? = null
            try {
                photoFile = createImageFile()
            } catch (e: IOException) {
                Log.e("<DEV>", "Unable to create Image File", e)
            }

            if (photoFile != null) {
                photoPath = "file:" + photoFile.absolutePath
                takePictureIntent.putExtra("PhotoPath", photoPath)
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile))
            } else {
                // With no file to write to, the camera's result would carry no photo: not offered
                return null
            }
        }
        return takePictureIntent
    }

    private fun createChooserIntent(): Intent {
        val documentIntent = createDocumentIntent()
        val cameraIntent = createCameraIntent()

        // The camera intent is put in EXTRA_INITIAL_INTENTS so it is listed next to the document
        // pickers; with no camera intent the array is empty.
        val intentArray: Array<Intent> = if (cameraIntent != null) arrayOf(cameraIntent) else arrayOf()

        val chooserIntent = Intent(Intent.ACTION_CHOOSER)
        chooserIntent.putExtra(Intent.EXTRA_INTENT, documentIntent)
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser")
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray)
        return chooserIntent
    }

    @Throws(IOException::class)
    private fun createImageFile(): File {
        // Yields a prefix like "JPEG_yyyyMMdd_HHmmss_"; createTempFile adds a unique part after
        // it, so two photos in the same second still get distinct files.
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        val imageFileName = "JPEG_${timeStamp}_"
        // The public Pictures directory, outside app storage, which is why the storage permissions
        // are requested.
        val storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        return File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",  /* suffix */
                storageDir      /* directory */
        )
    }

    /**
     * True only if every listed permission is granted; an empty array gives true.
     */
    private fun hasPermissions(context: Context, perms: Array<String>): Boolean {
        return perms.all { ActivityCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }
    }
}
