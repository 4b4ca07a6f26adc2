/*
 * Holds the small objects that page JavaScript calls, each method marked @JavascriptInterface and
 * passing the call on to the hosting WebActivity or its companion. These calls arrive off the UI
 * thread. Bridges that touch the window or dialogs therefore post their work with runOnUiThread.
 * The log bridges only flip the shared WebActivity.logEnabled flag that LogTestBridge reads.
 */
package app.webview

import android.content.Context
import android.graphics.Color
import android.util.Log
import android.webkit.JavascriptInterface
import prod.apptest.com.js.AndroidJsInterface
import statusbar.StatusBarHelper

class JsBridge(private val activity: WebActivity) {
    /**
     * Compares the page's version string with the installed package's versionName. The tests
     * expect "1.1" to count as newer, and "1.0" and "0.9" not to.
     */
    @JavascriptInterface
    fun isNewerVersion(version: String?) = WebActivity.compareVersions(
        version, activity.packageManager.getPackageInfo(activity.packageName, 0).versionName
    )
}

class LaunchOpenBridge(private val activity: WebActivity) {
    @JavascriptInterface
    fun open() = activity.runOnUiThread { activity.loadingDialog?.d() }
}

class LaunchCloseBridge(private val activity: WebActivity) {
    @JavascriptInterface
    fun close() = activity.runOnUiThread { activity.pendingTask?.run() }
}

class ColorBridge(private val activity: WebActivity) {
    @JavascriptInterface
    fun setColor(color: String) = activity.runOnUiThread { StatusBarHelper(activity, Color.parseColor(color)) }
}

class LogOpenBridge(private val activity: WebActivity) {
    @JavascriptInterface
    fun open() { WebActivity.logEnabled = true }
}

class LogCloseBridge(private val activity: WebActivity) {
    @JavascriptInterface
    fun close() { WebActivity.logEnabled = false }
}

class LogTestBridge(private val activity: WebActivity) {
    @JavascriptInterface
    fun log(message: String?) {
        // Messages are dropped unless LogOpen has been called more recently than LogClose. A null
        // message is logged as the text "null".
        if (WebActivity.logEnabled) Log.d("LogTest", message ?: "null")
    }
}

/**
 * Adds Google, Facebook and OAuth sign-in entry points to the FCM token call it inherits. Each one
 * passes the page's callback name on, so the result can be sent back to that function.
 */
class AndroidBridge(context: Context, activity: WebActivity?) : AndroidJsInterface(activity) {
    @JavascriptInterface
    fun googleLogin(callback: String?) = activity!!.runOnUiThread { WebActivity.launchSignIn(activity, callback) }

    @JavascriptInterface
    fun facebookLogin(callback: String?) = activity!!.facebookLogin(callback)

    @JavascriptInterface
    fun oauthLogin(providerId: String?, callback: String?) = activity!!.runOnUiThread { activity.oauthLogin(providerId, callback) }
}
