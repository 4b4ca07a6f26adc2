/*
 * Supplies the dialog, activity-result, login, download and long-press listeners for WebActivity,
 * most of them picking their behaviour from a type code given at construction. Every login outcome
 * here goes through answerLogin to the page function named by loginCallbackName. Upload results go
 * back through filePathCallback, which each path answers once and then clears.
 */
package app.webview

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import android.view.View
import android.webkit.WebView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import com.facebook.FacebookCallback
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import java.io.File

/**
 * Null becomes an empty string, so the page always receives one string argument, for example
 * cb("") after a cancelled sign-in.
 */
private fun WebActivity.answerLogin(value: String?) {
    webHelper?.callJs(loginCallbackName, value ?: "")
}

class ButtonListener(private val activity: WebActivity, private val type: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        // Type 0 picks from the gallery with request code 1. Type 1 opens the camera, or first
        // asks for CAMERA permission with request code 3. Type 2 finishes the activity.
        when (type) {
            0 -> activity.startActivityForResult(Intent(Intent.ACTION_PICK).setType("image/*"), 1)
            1 -> if (activity.checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                activity.openCamera()
            } else activity.requestPermissions(arrayOf(Manifest.permission.CAMERA), 3)
            2 -> activity.finish()
        }
    }
}

class NoOpListener(private val type: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) = dialog.dismiss()
}

class PermissionListener(private val activity: WebActivity) : DialogInterface.OnClickListener {
    /**
     * Opens this app's system settings page so the user can grant a denied permission by hand.
     */
    override fun onClick(dialog: DialogInterface, which: Int) = activity.startActivity(
        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null))
    )
}

class UploadListener(private val activity: WebActivity, private val type: Int) : DialogInterface.OnCancelListener {
    /**
     * Cancelling the upload dialog answers the chooser with null and clears it, so the next
     * chooser starts fresh.
     */
    override fun onCancel(dialog: DialogInterface) {
        activity.filePathCallback?.onReceiveValue(null)
        activity.filePathCallback = null
    }
}

class LauncherCallback(private val activity: WebActivity, private val type: Int) : ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult) {
        val ok = result.resultCode == Activity.RESULT_OK
        // Type 0 is the sign-in result, and any result other than RESULT_OK reaches the page as an
        // empty string.
        if (type == 0) activity.answerLogin(if (ok) z1.h_2.b(result.data) else null)
        else {
            val path = activity.cameraPhotoPath
            // The camera result returns the photo at cameraPhotoPath as a single file URI. It
            // returns null when the capture failed or no path was stored.
            activity.filePathCallback?.onReceiveValue(if (ok && path != null) arrayOf(Uri.fromFile(File(path))) else null)
            activity.filePathCallback = null
        }
    }
}

class LoginCallback(private val activity: WebActivity, private val type: Int) : FacebookCallback<Any?>, OnSuccessListener<Any?> {
    /**
     * Type 0 sends field a of the result cast to T0.b_2, and other types send the result's text
     * form.
     */
    override fun onSuccess(result: Any?) = activity.answerLogin(if (type == 0) (result as T0.b_2).a else result?.toString())

    /**
     * Cancel and error both answer the page with an empty string, the same as a failure.
     */
    override fun onCancel() = activity.answerLogin(null)

    override fun onError(error: Exception) = activity.answerLogin(null)
}

class LoginFailureListener(private val activity: WebActivity, private val type: Int) : OnFailureListener {
    override fun onFailure(e: Exception) = activity.answerLogin(null)
}

class DownloadListener(private val activity: WebActivity) : android.webkit.DownloadListener {
    /**
     * The download URL is handed to whatever activity can view it, instead of being fetched in the
     * app.
     */
    override fun onDownloadStart(url: String?, userAgent: String?, disposition: String?, mimeType: String?, length: Long) =
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
}

class LongClickListener(private val activity: WebActivity) : View.OnLongClickListener {
    override fun onLongClick(v: View): Boolean {
        val hit = (v as WebView).hitTestResult
        // Only image hits are handled. Returning false for anything else lets the normal
        // long-press handling go on.
        if (hit.type != WebView.HitTestResult.IMAGE_TYPE && hit.type != WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) return false
        // hit.extra holds the image URL, and the work runs on a new thread so it stays off the UI
        // thread.
        Thread { activity.url2bitmap(hit.extra) }.start()
        return true
    }
}
