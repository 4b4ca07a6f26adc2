/*
 * Holds the shared test helpers, plus one test of what a fresh MainActivity sets up. It checks the
 * URL, user agent, JavaScript, every bridge name, the showing loading dialog, the status bar
 * colour, the sign-in client and the keep-screen-on flag.
 */
package app.webview

import android.app.AlertDialog
import android.os.Looper
import android.view.WindowManager
import config.WebConfig
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import prod.apptest.com.MainActivity
import prod.apptest.com.R

/**
 * setup() runs the whole create-to-resume sequence, so the WebView is configured before any test
 * touches it.
 */
fun start(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

/**
 * Advances the paused main looper by ms, running the tasks due by then. With 0 it runs only what
 * is already due.
 */
fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

fun alert(): AlertDialog? = ShadowAlertDialog.getLatestAlertDialog()

fun AlertDialog?.click(button: Int) {
    this!!.getButton(button).performClick()
    // Idles after the click so the button's handlers finish before the caller checks the results.
    idle()
}

/**
 * Polls up to 100 times, 50 ms apart (about five seconds), for work on other threads, idling each
 * time so that posted results run.
 */
fun waitFor(done: () -> Boolean) {
    for (i in 0 until 100) {
        idle()
        if (done()) return
        Thread.sleep(50)
    }
    throw AssertionError("timed out")
}

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun startLoadsThePageWithItsBridgesDialogAndWindow() {
        val activity = start()
        val webView = shadowOf(activity.webView)
        assertEquals(WebConfig.url, webView.lastLoadedUrl)
        assertEquals(WebConfig.userAgent, activity.webView!!.settings.userAgentString)
        assertTrue(activity.webView!!.settings.javaScriptEnabled)
        assertTrue(webView.getJavascriptInterface("Android") is AndroidBridge)
        for (name in listOf("JSInterface", "LaunchOpen", "LaunchClose", "Color", "LogOpen", "LogClose", "LogTest")) {
            assertNotNull(name, webView.getJavascriptInterface(name))
        }
        val dialog = activity.loadingDialog!!
        assertTrue(dialog.b.isShowing)
        assertEquals(activity.getString(R.string.loading), dialog.d.text.toString())
        assertEquals(activity.getColor(R.color.statusColor), activity.window.statusBarColor)
        assertNotNull(activity.signInClient)
        assertTrue(activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON != 0)
    }
}
