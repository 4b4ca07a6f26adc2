/*
 * Checks the clients, listeners and activity behaviour end to end under Robolectric, with a local
 * HttpServer serving stylesheets and images. Tests reach the clients through the WebView's shadow
 * and call them as the framework would. They then read started intents, alerts, toasts and the
 * chooser result. LoadingActivity records loading states, serve starts a server on a free port,
 * and request builds a GET request by proxy.
 */
package app.webview

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.provider.Settings
import android.view.KeyEvent
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import com.sun.net.httpserver.HttpServer
import config.WebConfig
import java.io.ByteArrayOutputStream
import java.io.File
import java.lang.reflect.Proxy
import java.net.InetSocketAddress
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWebView
import prod.apptest.com.MainActivity
import prod.apptest.com.R

class LoadingActivity : MainActivity() {
    val states = ArrayList<Boolean>()

    /**
     * Records each state instead of acting on it, so the order that PageClient reports can be
     * checked.
     */
    override fun onLoadingStateChanged(loading: Boolean) { states += loading }
}

/**
 * Port 0 lets the system pick a free port, which url reads back. onRequest receives each request's
 * User-Agent header.
 */
fun serve(path: String, body: ByteArray, onRequest: (String?) -> Unit = {}): HttpServer =
    HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext(path) {
            onRequest(it.requestHeaders.getFirst("User-Agent"))
            it.sendResponseHeaders(200, body.size.toLong())
            it.responseBody.use { out -> out.write(body) }
        }
        start()
    }

val HttpServer.url get() = "http://127.0.0.1:${address.port}"

@RunWith(RobolectricTestRunner::class)
class WebViewTest {
    private val activity = start()
    private val webView get() = activity.webView!!
    private val client get() = shadowOf(webView).webViewClient
    private val chrome get() = shadowOf(webView).webChromeClient
    /**
     * Starts as an empty array, not null, so a null answer can be told apart from no answer.
     */
    private var chosen: Array<Uri>? = arrayOf()
    private val chooser = ValueCallback<Array<Uri>> { chosen = it }

    /**
     * Only getUrl and getMethod are answered, and every other method returns null.
     */
    private fun request(url: String) = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(WebResourceRequest::class.java)) { _, m, _ ->
        when (m.name) { "getUrl" -> Uri.parse(url); "getMethod" -> "GET"; else -> null }
    } as WebResourceRequest

    /**
     * Returns the bytes the client serves, or null when it leaves the request to the network.
     */
    private fun read(url: String) = client.shouldInterceptRequest(webView, request(url))?.data?.readBytes()

    @Test
    fun pageLoadReportsStateUnblocksImagesAndClosesTheLoadingDialog() {
        val loading = Robolectric.buildActivity(LoadingActivity::class.java).setup().get()
        val page = shadowOf(loading.webView).webViewClient
        page.onPageStarted(loading.webView, WebConfig.url, null)
        page.onPageFinished(loading.webView, WebConfig.url)
        assertEquals(listOf(true, false), loading.states)
        assertFalse(loading.webView!!.settings.blockNetworkImage)
        // The dialog still shows right after onPageFinished and closes after one second of looper
        // time.
        assertTrue(loading.loadingDialog!!.b.isShowing)
        idle(1000)
        assertFalse(loading.loadingDialog!!.b.isShowing)
    }

    @Suppress("DEPRECATION")
    @Test
    fun otherSchemesOpenOutsideAndWebLinksStay() {
        // A tel link leaves the WebView through ACTION_VIEW, while an https link stays inside.
        assertTrue(client.shouldOverrideUrlLoading(webView, "tel:123"))
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to "tel:123", intent.action to intent.dataString)
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://apptest.com/next"))
    }

    @Test
    fun offlineFilesAndCachedRequestsAreServedLocally() {
        assertArrayEquals(File("src/main/assets/offline/offline.html").readBytes(), read("https://apptest.com/x/offline.html"))
        val agents = ArrayList<String?>()
        val server = serve("/a.css", "body{}".toByteArray()) { agents += it }
        try {
            repeat(2) { assertEquals("body{}", read("${server.url}/a.css")?.decodeToString()) }
            // Two reads make one request carrying the configured user agent, so the second read
            // came from the cache file.
            assertEquals(listOf(WebConfig.userAgent), agents)
        } finally {
            server.stop(0)
        }
    }

    @Test
    fun backGoesBackOrAsksBeforeQuitting() {
        val back = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)
        shadowOf(webView).setCanGoBack(true)
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back))
        assertEquals(1, shadowOf(webView).goBackInvocations)
        shadowOf(webView).setCanGoBack(false)
        // Without history, a full Back press shows the quit dialog instead of finishing.
        activity.dispatchKeyEvent(back)
        activity.dispatchKeyEvent(KeyEvent.changeAction(back, KeyEvent.ACTION_UP))
        assertFalse(activity.isFinishing)
        val quit = alert()
        assertEquals(activity.getString(R.string.quit_title), shadowOf(quit).title)
        // Other keys leave the same dialog up. The neutral button keeps the activity running, and
        // the positive button finishes it.
        activity.onKeyDown(KeyEvent.KEYCODE_MENU, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU))
        assertEquals(quit, alert())
        alert().click(DialogInterface.BUTTON_NEUTRAL)
        assertFalse(activity.isFinishing)
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back)
        alert().click(DialogInterface.BUTTON_POSITIVE)
        assertTrue(activity.isFinishing)
    }

    /**
     * Opens the chooser, checks that the upload dialog appeared, presses a button and returns the
     * intent that was started, or null.
     */
    private fun choose(button: Int): Intent? {
        chrome.onShowFileChooser(webView, chooser, null)
        assertEquals(activity.getString(R.string.upload_title), shadowOf(alert()).title)
        alert().click(button)
        return shadowOf(activity).nextStartedActivity
    }

    @Test
    fun uploadTakesAnAlbumOrCameraPictureOrNothing() {
        val pick = choose(DialogInterface.BUTTON_POSITIVE)!!
        assertEquals(Intent.ACTION_PICK, pick.action)
        val picked = Uri.parse("content://media/1")
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, Intent().setData(picked))
        assertArrayEquals(arrayOf(picked), chosen)
        // RESULT_OK with no data answers the chooser with null.
        shadowOf(activity).receiveResult(choose(DialogInterface.BUTTON_POSITIVE), Activity.RESULT_OK, null)
        assertNull(chosen)

        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)
        val capture = choose(DialogInterface.BUTTON_NEGATIVE)!!
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.action)
        assertTrue(capture.hasExtra(MediaStore.EXTRA_OUTPUT))
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null)
        assertArrayEquals(arrayOf(Uri.fromFile(File(activity.cameraPhotoPath!!))), chosen)

        // With CAMERA denied, the request uses code 3. A denial shows a dialog whose positive
        // button opens app settings.
        shadowOf(activity.application).denyPermissions(Manifest.permission.CAMERA)
        choose(DialogInterface.BUTTON_NEGATIVE)
        assertEquals(3, shadowOf(activity).lastRequestedPermission.requestCode)
        activity.onRequestPermissionsResult(3, arrayOf(Manifest.permission.CAMERA), intArrayOf(-1))
        assertEquals(activity.getString(R.string.no_camera_title), shadowOf(alert()).title)
        alert().click(DialogInterface.BUTTON_POSITIVE)
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).nextStartedActivity.action)

        chrome.onShowFileChooser(webView, chooser, null)
        alert()!!.cancel()
        assertNull(chosen)
    }

    @Test
    fun longPressOnAnImageSavesItOrToastsTheFailure() {
        // The same 4x4 PNG is served whole and chunked. missing.png has no route, so its save
        // fails.
        val png = ByteArrayOutputStream().also { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val server = serve("/i.png", png.toByteArray())
        server.createContext("/chunked.png") { it.sendResponseHeaders(200, 0); it.responseBody.use { out -> png.writeTo(out) } }
        val camera = File(Environment.getExternalStorageDirectory(), "DCIM/Camera").apply { mkdirs() }
        try {
            for (path in listOf("i.png", "chunked.png", "missing.png")) {
                shadowOf(webView).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, "${server.url}/$path"))
                assertTrue(shadowOf(webView).onLongClickListener.onLongClick(webView))
            }
            // Waits for two media scan broadcasts, one per saved image, and for the failure toast,
            // because saves run on other threads.
            waitFor { shadowOf(activity.application).broadcastIntents.count { it.action == Intent.ACTION_MEDIA_SCANNER_SCAN_FILE } == 2 && ShadowToast.getTextOfLatestToast() != null }
            assertEquals(activity.getString(R.string.save_failed), ShadowToast.getTextOfLatestToast())
            assertTrue(camera.list()!!.any { it.endsWith(".jpg") })
        } finally {
            server.stop(0)
        }
    }

    @Test
    fun downloadOpensItsUrl() {
        shadowOf(webView).downloadListener.onDownloadStart("https://apptest.com/f.pdf", null, null, "application/pdf", 1)
        assertEquals("https://apptest.com/f.pdf", shadowOf(activity).nextStartedActivity.dataString)
    }

    @Test
    fun fullscreenVideoCoversTheRootLayoutUntilHidden() {
        val video = View(activity)
        var hidden = false
        chrome.onShowCustomView(video, WebChromeClient.CustomViewCallback { hidden = true })
        assertEquals(activity.rootLayout, video.parent)
        assertEquals(View.GONE, webView.visibility)
        chrome.onHideCustomView()
        assertNull(video.parent)
        assertEquals(View.VISIBLE, webView.visibility)
        assertTrue(hidden)
    }

    @Test
    fun versionAndBase64Rules() {
        // True only when the first version is strictly newer, part by part. 1.2.1 beats 1.2, but
        // 1.2.0 equals 1.2, and null or empty is never newer.
        assertTrue(WebActivity.compareVersions("1.2.0", "1.1.9"))
        assertFalse(WebActivity.compareVersions("1.2", "1.2"))
        assertTrue(WebActivity.compareVersions("1.2.1", "1.2"))
        assertFalse(WebActivity.compareVersions("1.2.0", "1.2"))
        assertFalse(WebActivity.compareVersions("1.1.5", "1.2"))
        assertFalse(WebActivity.compareVersions("1.2", "1.2.1"))
        assertTrue(WebActivity.compareVersions("1.3", "1.2.9"))
        assertFalse(WebActivity.compareVersions(null, "1.0"))
        assertFalse(WebActivity.compareVersions("", "1.0"))
        assertEquals("hello", WebActivity.decodeBase64("aGVsbG8="))
        // Input that is not Base64 decodes to an empty string.
        assertEquals("", WebActivity.decodeBase64("!!!"))
    }

    @Test
    fun lifecyclePausesResumesAndReleasesTheWebView() {
        // Its own controller lets the lifecycle be stepped. The WebView is resumed and paused,
        // then detached and destroyed on destroy.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val view = controller.get().webView!!
        assertTrue(shadowOf(view).wasOnResumeCalled())
        controller.pause()
        assertTrue(shadowOf(view).wasOnPauseCalled())
        controller.stop().destroy()
        assertNull(view.parent)
        assertTrue(shadowOf(view).wasDestroyCalled())
    }
}
