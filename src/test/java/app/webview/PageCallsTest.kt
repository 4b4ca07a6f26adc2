/*
 * Drives each page bridge the way page JavaScript would. It checks what reaches the window, the
 * dialog, the log, started activities and the page callback. Each test gets a fresh MainActivity,
 * looks up bridges by their registered names, and reads the last evaluated script to see what
 * callJs sent back. Sign-in results are fed through activity results, the login button's manager
 * and a local broadcast.
 */
package app.webview

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageInfo
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.facebook.login.widget.LoginButton
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.internal.GenericIdpActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import prod.apptest.com.R

@RunWith(RobolectricTestRunner::class)
class PageCallsTest {
    private val activity = start()
    private val shadow = shadowOf(activity)
    /**
     * The cast is unchecked, so a wrong type fails only when the bridge is used.
     */
    private fun <T> bridge(name: String) = shadowOf(activity.webView).getJavascriptInterface(name) as T
    private val android = bridge<AndroidBridge>("Android")
    /**
     * This is a getter, so each read sees the latest script.
     */
    private val page get() = shadowOf(activity.webView).lastEvaluatedJavascript

    @Test
    fun versionCheckComparesWithTheAppVersion() {
        val js = bridge<JsBridge>("JSInterface")
        assertTrue(js.isNewerVersion("1.1"))
        assertFalse(js.isNewerVersion("1.0"))
        assertFalse(js.isNewerVersion("0.9"))
    }

    @Test
    fun colorSetsTheStatusBar() {
        bridge<ColorBridge>("Color").setColor("#336699")
        // parseColor yields an opaque ARGB int, so "#336699" becomes 0xFF336699.
        assertEquals(0xFF336699.toInt(), activity.window.statusBarColor)
    }

    @Test
    fun launchBridgesCloseAndOpenTheLoadingDialog() {
        bridge<LaunchCloseBridge>("LaunchClose").close()
        // The dialog is expected closed only after one second of looper time.
        idle(1000)
        assertFalse(activity.loadingDialog!!.b.isShowing)
        bridge<LaunchOpenBridge>("LaunchOpen").open()
        assertTrue(activity.loadingDialog!!.b.isShowing)
    }

    @Test
    fun logBridgeLogsOnlyWhileOpen() {
        bridge<LogOpenBridge>("LogOpen").open()
        bridge<LogTestBridge>("LogTest").log("one")
        bridge<LogCloseBridge>("LogClose").close()
        bridge<LogTestBridge>("LogTest").log("two")
        assertEquals(listOf("one"), ShadowLog.getLogsForTag("LogTest").map { it.msg })
    }

    @Test
    fun googleSignInAnswersThePage() {
        android.googleLogin("cb")
        // Without the Google Play services package, sign-in starts a NO_IMPL intent. Once the
        // package is installed, the GOOGLE_SIGN_IN action is used.
        val noImpl = shadow.nextStartedActivity
        assertEquals("com.google.android.gms.auth.NO_IMPL", noImpl.action)
        // RESULT_OK with an ID token reaches the page as cb("tok"). The later cancelled result
        // gives cb("").
        shadow.receiveResult(noImpl, Activity.RESULT_OK, Intent().putExtra(z1.h_2.ID_TOKEN, "tok"))
        assertEquals("cb(\"tok\")", page)
        shadowOf(activity.packageManager).installPackage(PackageInfo().apply { packageName = "com.google.android.gms" })
        android.googleLogin("cb")
        val signIn = shadow.nextStartedActivity
        assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", signIn.action)
        shadow.receiveResult(signIn, Activity.RESULT_CANCELED, null)
        assertEquals("cb(\"\")", page)
    }

    @Test
    fun facebookLoginAnswersThePage() {
        w0.d_2.f.h().c(T0.b_2("old"), true)
        // facebookLogin is expected to answer cb("") at once, then cb("fb") once the manager gets
        // RESULT_OK with an access token.
        android.facebookLogin("cb")
        assertNull(T0.b_2.i())
        assertEquals("cb(\"\")", page)
        val manager = activity.findViewById<LoginButton>(R.id.login_button)!!.D!!
        manager.onActivityResult(L0.h_2.Login.a(), Activity.RESULT_OK, Intent().putExtra(U0.D_2.ACCESS_TOKEN, "fb"))
        assertEquals("cb(\"fb\")", page)
        assertEquals("fb", T0.b_2.i()!!.a)
    }

    @Test
    fun oauthSignInAnswersThePage() {
        android.oauthLogin("google.com", "cb")
        val idp = shadow.nextStartedActivity
        assertEquals(GenericIdpActivity::class.java.name, idp.component!!.className)
        assertEquals("google.com", idp.getStringExtra("com.google.firebase.auth.KEY_PROVIDER_ID"))
        // A second call while the first sign-in is pending answers cb("") at once.
        android.oauthLogin("google.com", "cb")
        assertEquals("cb(\"\")", page)
        LocalBroadcastManager.getInstance(activity).sendBroadcastSync(Intent(FirebaseAuth.ACTION).putExtra(FirebaseAuth.TOKEN, "oauth"))
        assertEquals("cb(\"oauth\")", page)
        android.oauthLogin("google.com", "cb")
        // A GenericIdpActivity created from the started intent without a result ends that sign-in
        // with cb("").
        Robolectric.buildActivity(GenericIdpActivity::class.java, shadow.nextStartedActivity).create()
        idle()
        assertEquals("cb(\"\")", page)
        // Providers other than google.com are expected to throw IllegalArgumentException.
        assertThrows(IllegalArgumentException::class.java) { android.oauthLogin("facebook.com", "cb") }
    }

    @Test
    fun pushAsksForNotificationsLaterAndHasNoToken() {
        assertNull(shadow.lastRequestedPermission)
        idle(3000)
        assertArrayEquals(arrayOf(Manifest.permission.POST_NOTIFICATIONS), shadow.lastRequestedPermission.requestedPermissions)
        android.getFcmToken("cb")
        // The tests expect the token callback to receive the text err.
        assertEquals("cb(\"err\")", page)
    }
}
