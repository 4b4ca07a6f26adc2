/*
 * Hosts a full-screen WebView and connects it to native features: JavaScript bridges, Google,
 * Facebook and Firebase sign-in, push tokens, camera and file uploads, saving images to the
 * gallery, and an exit confirmation. Subclasses supply the layout, container and feature flags
 * through the abstract properties. onCreate builds the views, the optional loading dialog, the
 * Facebook login button and the Google sign-in client. The subclass must then set startUrl and
 * call configureWebView, which installs the bridges and settings and loads the page. Sign-in entry
 * points store loginCallbackName before starting a flow, so the result handlers know which
 * callback to answer. The file chooser callback and cameraPhotoPath are held between launching a
 * picker or the camera and onActivityResult.
 */
package app.webview

import android.accounts.Account
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.PixelFormat
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.text.TextUtils
import android.text.format.DateUtils
import android.util.Base64
import android.util.DisplayMetrics
import android.util.Log
import android.util.TypedValue
import android.view.DisplayCutout
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.view.WindowManager
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.activity.result.ActivityResultLauncher
import androidx.annotation.NonNull
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.facebook.login.widget.LoginButton
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.Scope
import com.google.android.gms.common.api.Status
import com.google.android.gms.common.internal.J_2
import com.google.android.gms.internal.firebase_auth_api.zzach
import com.google.android.gms.internal.firebase_auth_api.zzact
import com.google.android.gms.internal.firebase_auth_api.zzaec
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.internal.GenericIdpActivity
import com.google.firebase.messaging.FirebaseMessaging
import com.xiasuhuei321.loadingdialog.view.LVCircularRing
import com.xiasuhuei321.loadingdialog.view.LoadCircleView
import com.xiasuhuei321.loadingdialog.view.RightDiaView
import com.xiasuhuei321.loadingdialog.view.WrongDiaView

import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.nio.charset.StandardCharsets
import java.util.ArrayList
import java.util.Collections
import java.util.HashSet
import java.util.UUID

import config.WebConfig
import helper.WebHelper
import startup.Initializer
import statusbar.StatusBarHelper

import prod.apptest.com.AppTestApp
import prod.apptest.com.R
import prod.apptest.com.js.AndroidJsInterface
import prod.apptest.com.webview.WebViewCacheInterceptorInst

abstract class WebActivity : AppCompatActivity() {

    companion object {
        @JvmField
        val MODE_SONIC_WITH_OFFLINE_CACHE = 2

        @JvmField
        var logEnabled = false

        @JvmField
        val offlineAssets = HashSet<String>()

        /**
         * Returns true only when s1 is strictly newer than s2, comparing dot-separated parts
         * numerically from left to right. Null or empty input returns false. Trailing empty parts
         * are dropped, so "1.2." compares like "1.2". Each part goes through Integer.parseInt, so
         * parts must be decimal integers. Examples: "1.10" vs "1.2" gives true, "1.2" vs "1.10"
         * gives false, and equal versions give false.
         */
        @JvmStatic
        fun compareVersions(s1: String?, s2: String?): Boolean {
            if (s1 != null && s2 != null && !TextUtils.equals(s1, "") && !TextUtils.equals(s2, "")) {
                val parts1 = s1.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                val parts2 = s2.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                if (parts1.size == parts2.size) {
                    for (i in parts1.indices) {
                        if (Integer.parseInt(parts1[i]) > Integer.parseInt(parts2[i])) {
                            return true
                        }
                        if (Integer.parseInt(parts1[i]) < Integer.parseInt(parts2[i])) {
                            return false
                        }
                    }
                } else if (parts1.size > parts2.size) {
                    var i = 0
                    while (i < parts2.size) {
                        if (Integer.parseInt(parts1[i]) > Integer.parseInt(parts2[i])) {
                            return true
                        }
                        if (Integer.parseInt(parts1[i]) < Integer.parseInt(parts2[i])) {
                            return false
                        }
                        if (Integer.parseInt(parts1[i]) == Integer.parseInt(parts2[i]) && i == parts2.size - 1) {
                            // The common parts are equal; the longer version is newer only if a trailing part is non-zero
                            i++
                            while (i < parts1.size) {
                                if (Integer.parseInt(parts1[i]) != 0) {
                                    return true
                                }
                                if (i == parts1.size - 1) {
                                    return false
                                }
                                i++
                            }
                            return true
                        }
                        i++
                    }
                } else {
                    // s1 has fewer parts, so equal shared parts mean s1 is not newer. "1.2" vs
                    // "1.2.1" returns false at i == 1. A one-part s1 such as "1" vs "1.5" falls
                    // through the loop to the final false.
                    for (i in parts1.indices) {
                        if (Integer.parseInt(parts1[i]) > Integer.parseInt(parts2[i])) {
                            return true
                        }
                        if (Integer.parseInt(parts1[i]) < Integer.parseInt(parts2[i])) {
                            return false
                        }
                        if (Integer.parseInt(parts1[i]) == Integer.parseInt(parts2[i]) && parts1.size != 1 && i == parts1.size - 1) {
                            return false
                        }
                    }
                }
            }
            return false
        }

        /**
         * Stores the JS callback name, then picks a sign-in intent from the integer returned by
         * c(). A value of 3 adds the APPAUTH_SIGN_IN action, 4 uses the intent as built, and any
         * other non-zero value adds the NO_IMPL action. Zero throws. The result arrives through
         * signInLauncher. signInClient must already have been built in onCreate, or the !! throws.
         */
        @JvmStatic
        fun launchSignIn(activity: WebActivity, callback: String?) {
            activity.loginCallbackName = callback
            val apiClient = activity.signInClient!!
            val context: Context = apiClient.getApplicationContext()
            val status: Int = apiClient.c()
            val mode = status - 1
            if (status == 0) {
                throw NullPointerException()
            }
            val intent: Intent
            if (mode != 2) {
                if (mode != 3) {
                    val apiOptions = apiClient.getApiOptions() as GoogleSignInOptions
                    z1.h_2.a.a("getNoImplementationSignInIntent()")
                    intent = z1.h_2.a(context, apiOptions)
                    intent.setAction("com.google.android.gms.auth.NO_IMPL")
                } else {
                    intent = z1.h_2.a(context, apiClient.getApiOptions() as GoogleSignInOptions)
                }
            } else {
                val apiOptions = apiClient.getApiOptions() as GoogleSignInOptions
                z1.h_2.a.a("getFallbackSignInIntent()")
                intent = z1.h_2.a(context, apiOptions)
                intent.setAction("com.google.android.gms.auth.APPAUTH_SIGN_IN")
            }
            activity.signInLauncher.launch(intent)
        }

        /**
         * Decodes with Base64.DEFAULT and reads the bytes as UTF-8. Every exception is caught, so
         * null or malformed input yields an empty string rather than an error.
         */
        @JvmStatic
        fun decodeBase64(s: String?): String {
            return try {
                val bytes = Base64.decode(s, Base64.DEFAULT)
                String(bytes, StandardCharsets.UTF_8)
            } catch (e: Exception) {
                ""
            }
        }
    }

    var webView: WebView? = null
    var webContainer: ViewGroup? = null
    /**
     * Pending answer for a WebView file chooser. onActivityResult answers it once and then sets it
     * to null.
     */
    var filePathCallback: ValueCallback<Array<Uri>?>? = null
    /**
     * Absolute path of the photo file handed to the camera in openCamera. It is read back for
     * request code 2 in onActivityResult.
     */
    var cameraPhotoPath: String? = null
    /**
     * Set to cameraPhotoPath once a camera capture returns successfully.
     */
    var uploadedFilePath: String? = null
    var exitDialog: f.g? = null
    var webSettings: WebSettings? = null
    var webHelper: WebHelper? = null
    var loadingDialog: H3.e_2? = null
    var selfRef: WebActivity? = null
    var rootLayout: RelativeLayout? = null
    var pendingTask: PendingTask? = null
    /**
     * Updated in onConfigurationChanged; in adjustWebViewSize it selects full display height over
     * the portrait calculation.
     */
    var landscape = false
    /**
     * Written by each sign-in entry point before its flow starts, so the asynchronous result
     * handlers can find which JS callback to answer.
     */
    var loginCallbackName: String? = null
    /**
     * Built near the end of onCreate. It stays null if anything in that block throws, and
     * launchSignIn requires it to be non-null.
     */
    var signInClient: y1.a_2? = null
    var customView: View? = null
    var customViewCallback: WebChromeClient.CustomViewCallback? = null

    var dialogShown = false
    var startTime: Long = 0
    /**
     * configureWebView loads whatever this holds when it is called, and also passes it to the
     * cache interceptor, so subclasses assign it first.
     */
    var startUrl = ""

    init {
        Handler()
    }

    val sdkLevel = Build.VERSION.SDK_INT

    init {
        Initializer()
    }

    /**
     * Layout resource passed to setContentView in onCreate. It must contain R.id.webview and
     * R.id.rootLayout, which are looked up right after.
     */
    abstract val layoutId: Int
    abstract val containerId: Int
    abstract val isPushEnabled: Boolean
    abstract val isCacheEnabled: Boolean
    abstract val isFullscreen: Boolean
    /**
     * Read only in configureWebView, where true enables zoom support and built-in zoom controls.
     */
    abstract val isZoomEnabled: Boolean
    /**
     * Applied by setScreenSleepOrAwake at the end of onCreate, which adds or clears
     * FLAG_KEEP_SCREEN_ON.
     */
    abstract val keepScreenOn: Boolean
    /**
     * Passed to PageClient when configureWebView installs it as the WebViewClient.
     */
    abstract val shouldOverrideUrls: Boolean
    /**
     * When true, onCreate builds and starts the loading dialog before the rest of setup.
     */
    abstract val isLoadingEnabled: Boolean

    /**
     * Registered as a property initializer, so registration happens during construction. The
     * Activity Result API requires this to happen before the activity is started. Results go to
     * LauncherCallback with selector 0.
     */
    val signInLauncher: ActivityResultLauncher<Intent> = this.registerForActivityResult(
        androidx.fragment.app.G_2(3),
        LauncherCallback(this, 0),
    )

    /**
     * Registered the same way as signInLauncher; its results go to LauncherCallback with selector
     * 1.
     */
    val cameraLauncher: ActivityResultLauncher<Intent> = this.registerForActivityResult(
        androidx.fragment.app.G_2(2),
        LauncherCallback(
            this,
            1
        )
    )

    open fun onLoadingStateChanged(loading: Boolean) {
        // Hook for subclasses; does nothing by default.
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The asset list lives in the companion object, so it is read from assets/offline only by
        // the first instance in a process. Later instances reuse the same set.
        if (offlineAssets.isEmpty()) {
            try {
                val files = assets.list("offline")
                if (files != null) {
                    Collections.addAll(offlineAssets, *files)
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        // A launch that merely brings an existing task to the front closes this new instance.
        if (intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT != 0) this.finish()
        startTime = System.currentTimeMillis()
        selfRef = this
        getWindow().setFormat(PixelFormat.TRANSLUCENT)
        // The keyboard starts hidden, and the window resizes to make room for it when it appears.
        getWindow().setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        )
        this.window.addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED)
        this.setContentView(layoutId)

        val statusColor = resources.getColor(R.color.statusColor)
        StatusBarHelper(this, statusColor)
        webHelper = WebHelper(this)
        webView = findViewById<WebView>(R.id.webview)
        webContainer = findViewById<ViewGroup>(containerId)
        rootLayout = findViewById<RelativeLayout>(R.id.rootLayout)

        // Publishes this WebView process-wide; onDestroy clears the reference only if it still
        // points to this view.
        AppTestApp.shared.webView = webView
        if (isLoadingEnabled) {
            val dialog = H3.e_2()
            dialog.i = true
            dialog.j = true
            dialog.k = 1000L
            dialog.l = 0
            // Defaults set before the layout is inflated; the static configuration below may
            // override them.
            dialog.n = PendingTask(dialog, 1)
            // 加载loading布局文件
            val viewInflater: LayoutInflater = LayoutInflater.from(this)
            val v = viewInflater.inflate(R.layout.view_load_dialog, null)
            dialog.c = v.findViewById<LinearLayout>(R.id.loadLayout)
            dialog.a = v.findViewById<LVCircularRing>(R.id.loadRing)
            dialog.d = v.findViewById<TextView>(R.id.loadText)
            dialog.e = v.findViewById<RightDiaView>(R.id.loadRight)
            dialog.f = v.findViewById<WrongDiaView>(R.id.loadWrong)
            dialog.m = v.findViewById<LoadCircleView>(R.id.loadCircle)
            dialog.h = ArrayList()
            dialog.h.add(dialog.a)
            dialog.h.add(dialog.e)
            dialog.h.add(dialog.f)
            dialog.h.add(dialog.m)
            dialog.e.setOnDrawFinishListener(dialog)
            dialog.f.setOnDrawFinishListener(dialog)
            val dialogWindow = H3.c_2(dialog, this)
            dialog.b = dialogWindow
            // The dialog is cancelable exactly when i is false. This line is repeated after i is
            // reassigned from the configuration.
            dialogWindow.setCancelable(!dialog.i)
            dialogWindow.setContentView(dialog.c, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT))
            dialogWindow.setOnDismissListener(H3.d_2(dialog, 0))
            val attributes = dialogWindow.window!!.attributes
            // Anchors the dialog to the bottom of the screen, raised by 300 pixels.
            attributes.gravity = Gravity.BOTTOM
            attributes.y = 300
            dialogWindow.window!!.attributes = attributes
            // The optional static configuration overrides the defaults. A negative size, text size
            // or load time leaves the current value in place.
            val config = H3.e_2.o
            if (config != null) {
                dialog.i = config.f
                dialogWindow.setCancelable(!dialog.i)
                val repeatTime = config.b
                dialog.f.setRepeatTime(repeatTime)
                dialog.e.setRepeatTime(repeatTime)
                val size = config.c
                if (size >= 0) {
                    val rightParams = dialog.e.layoutParams
                    rightParams.height = size
                    rightParams.width = size
                    dialog.e.layoutParams = rightParams
                    val wrongParams = dialog.f.layoutParams
                    wrongParams.height = size
                    wrongParams.width = size
                    dialog.f.layoutParams = wrongParams
                    val ringParams = dialog.a.layoutParams
                    ringParams.height = size
                    ringParams.width = size
                }
                val textSize = config.d
                if (!(textSize < 0.0f)) {
                    dialog.d.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize)
                }
                val loadTime = config.e
                if (loadTime >= 0L) {
                    dialog.k = loadTime
                }
                if (!config.a) {
                    dialog.j = false
                }
                val configText = config.g
                if (configText != null) {
                    dialog.d.visibility = View.VISIBLE
                    dialog.d.text = configText
                } else {
                    dialog.d.visibility = View.GONE
                }
                dialog.g = config.h
                dialog.l = 0
            }
            loadingDialog = dialog
            // Runs after the configuration block, so the R.string.loading text replaces any text
            // the configuration set.
            val text = resources.getText(R.string.loading)
            if (text != null) {
                dialog.d.visibility = View.VISIBLE
                dialog.d.text = text
            } else {
                dialog.d.visibility = View.GONE
            }
            dialog.l = 1
            dialog.d()
        }

        // Created with selector 0 and given this activity as its host; onDestroy drops the
        // reference.
        val task = PendingTask(0)
        task.host = this
        pendingTask = task
        val callbackManager = L0.i_2()
        // The login button is optional in the layout; without it no Facebook callback is
        // registered here.
        val loginButton: LoginButton? = findViewById(R.id.login_button)
        if (loginButton != null) {
            loginButton.setPermissions("email", "public_profile")
            loginButton.setLoginBehavior(U0.r_2.WEB_ONLY)
            val loginCallback = LoginCallback(this, 0)
            // Registers LoginCallback for the login request code in the callback manager's map.
            // That manager becomes the button's manager only if the button has none yet; a
            // different existing one is kept, and a warning is logged.
            val loginManager = loginButton.z.value
            val requestCode = L0.h_2.Login.a()
            val managerCallback = U0.z_2(loginManager, loginCallback)
            callbackManager.a.put(requestCode, managerCallback)
            if (loginButton.D == null) {
                loginButton.D = callbackManager
            } else if (loginButton.D !== callbackManager) {
                Log.w(
                    "com.facebook.login.widget.LoginButton",
                    "You're registering a callback on the one Facebook login button with two different callback managers. It's almost wrong and may cause unexpected results. Only the first callback manager will be used for handling activity result with androidx.",
                )
            }
        }

        try {
            val gso = GoogleSignInOptions.r
            J_2.i(gso)

            // Starts from a copy of the default options' scopes, then adds two fixed scopes. It
            // drops one scope when another is present, and adds a further scope when there is no
            // account or the set is non-empty.
            val scopes = HashSet<Scope?>(gso.b)
            val idTokenRequested = gso.e
            val forceCodeForRefreshToken = gso.f
            val defaultServerClientId = gso.i
            val account: Account? = gso.c
            val hostedDomain = gso.o
            val extensions = GoogleSignInOptions.f(gso.p)
            val logSessionId = gso.q
            // Server client id from resources. J_2.a asserts that it matches any id already
            // present in the defaults.
            val serverClientId = getString(R.string.default_web_client_id)
            J_2.e(serverClientId)
            J_2.a(
                "two different server client ids provided",
                defaultServerClientId == null || defaultServerClientId == serverClientId
            )
            scopes.add(GoogleSignInOptions.s)
            scopes.add(GoogleSignInOptions.t)
            if (scopes.contains(GoogleSignInOptions.w)) {
                val gamesLiteScope =
                    GoogleSignInOptions.v
                if (scopes.contains(gamesLiteScope)) {
                    scopes.remove(gamesLiteScope)
                }
            }
            if (account == null || !scopes.isEmpty()) {
                scopes.add(GoogleSignInOptions.u)
            }

            val scopeArray: ArrayList<Scope?> = ArrayList<Scope?>(scopes)

            val options = GoogleSignInOptions(
                3,
                scopeArray,
                account,
                true,
                idTokenRequested,
                forceCodeForRefreshToken,
                serverClientId,
                hostedDomain,
                extensions,
                logSessionId
            )

            val context = this.applicationContext
            val api = t1.a_2.a

            val settings = U1.C_2(20)

            val mainLooper = Looper.getMainLooper()

            val clientSettings = com.google.android.gms.common.api.k_2(settings, mainLooper)

            // The client is built with the application context and main looper. Any exception in
            // this block is swallowed and leaves signInClient null.
            this.signInClient = y1.a_2(context, null, api, options, clientSettings)
        } catch (e: Exception) {

        }

        setScreenSleepOrAwake()
    }

    /**
     * Installs the JS bridges, listeners, clients and settings, then loads startUrl. Call it only
     * after onCreate has found the WebView and startUrl has been set.
     */
    @SuppressLint("JavascriptInterface", "AddJavascriptInterface")
    fun configureWebView() {
        webView!!.addJavascriptInterface(
            JsBridge(
                this
            ), "JSInterface"
        )
        webView!!.addJavascriptInterface(
            AndroidJsInterface(selfRef),
            "Android"
        )
        webView!!.addJavascriptInterface(
            LaunchOpenBridge(
                this
            ), "LaunchOpen"
        )
        webView!!.addJavascriptInterface(
            LaunchCloseBridge(
                this
            ), "LaunchClose"
        )
        webView!!.addJavascriptInterface(
            ColorBridge(this),
            "Color"
        )
        webView!!.addJavascriptInterface(LogOpenBridge(this), "LogOpen")
        webView!!.addJavascriptInterface(LogCloseBridge(this), "LogClose")
        webView!!.addJavascriptInterface(LogTestBridge(this), "LogTest")
        webView!!.setDownloadListener(DownloadListener(this))
        // Registering under a name already in use replaces the earlier object. When the client id
        // resource does not begin with the literal "${", AndroidBridge therefore replaces the
        // AndroidJsInterface bound to "Android" above.
        if (!getString(R.string.default_web_client_id)
                .startsWith("\${")
        ) webView!!.addJavascriptInterface(
            AndroidBridge(this, selfRef),
            "Android"
        )
        webView!!.setOnLongClickListener(LongClickListener(this))
        // WebView remote debugging is turned on only in debuggable builds.
        if (0 != this.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) {
            WebView.setWebContentsDebuggingEnabled(true)
        }

        webView!!.webViewClient = PageClient(this, shouldOverrideUrls)
        webView!!.webChromeClient = ChromeClient(
            this
        )
        webView!!.removeJavascriptInterface("searchBoxJavaBridge_")
        // The custom user agent is set first and read back at the end for the cache interceptor,
        // so both see the same string.
        webView!!.settings.userAgentString = WebConfig.userAgent

        webSettings = webView!!.settings
        webSettings!!.javaScriptEnabled = true

        if (isZoomEnabled) {
            webSettings!!.setSupportZoom(true)
            webSettings!!.builtInZoomControls = true
        }

        webSettings!!.setDisplayZoomControls(false)
        webSettings!!.setTextZoom(100)
        // Network images are blocked at this point; this method never clears the setting again.
        webSettings!!.blockNetworkImage = true
        webSettings!!.allowContentAccess = true
        webSettings!!.allowFileAccess = true
        webSettings!!.databaseEnabled = true
        webSettings!!.domStorageEnabled = true

        webSettings!!.savePassword = false
        webSettings!!.saveFormData = false

        webSettings!!.useWideViewPort = true
        webSettings!!.loadWithOverviewMode = true

        // Together with multiple-window support, this lets page scripts call window.open;
        // ChromeClient handles those requests.
        webSettings!!.javaScriptCanOpenWindowsAutomatically = true
        webSettings!!.setSupportMultipleWindows(true)

        webSettings!!.mediaPlaybackRequiresUserGesture = false

        webSettings!!.cacheMode = WebSettings.LOAD_DEFAULT

        webSettings!!.minimumFontSize = 1
        webSettings!!.minimumLogicalFontSize = 1
        webSettings!!.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE

        // Every setting above is applied before the first load, so the first page already uses
        // them.
        webView!!.loadUrl(startUrl)
        val userAgentString =
            webView!!.settings.userAgentString

        WebViewCacheInterceptorInst.getInstance().loadUrl(startUrl, userAgentString)
    }

    /**
     * Fetches the push token asynchronously and passes it, or the literal "err" on failure, to the
     * named JS callback. Nothing is sent if webHelper is null.
     */
    fun generateFcmToken(callback: String?) {
        FirebaseMessaging.getInstance()
            .token
            .addOnCompleteListener(
                OnCompleteListener { task: Task<String?> ->
                    val token =
                        if (task.isSuccessful) task.result else "err"
                    webHelper?.callJs(callback, token)
                }
            )
    }

    /**
     * Writes a JPEG at quality 100 to DCIM/Camera on external storage, named with the current
     * millisecond time, e.g. 1700000000000.jpg. On success it asks the media scanner, on the UI
     * thread, to index the file. Any failure runs ActivityTask 3 on the UI thread and logs the
     * error.
     */
    fun saveBitmapToGallery(bm: Bitmap) {
        val path = Environment.getExternalStorageDirectory().toString() + File.separator +
                Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator
        val file = File(path, System.currentTimeMillis().toString() + ".jpg")
        try {
            FileOutputStream(file).use { out ->
                bm.compress(Bitmap.CompressFormat.JPEG, 100, out)
                out.flush()
                out.close()
                runOnUiThread {
                    sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)))
                }
            }
        } catch (e: Exception) {
            runOnUiThread(ActivityTask(this, 1))
            x0.g.d("save Bitmap image failed", e)
        }
    }

    /**
     * Downloads the image on the calling thread, which must not be the main thread, since Android
     * rejects network calls there. If the stream decodes to a bitmap, it is saved with
     * saveBitmapToGallery. A null decode ends silently. Any exception runs ActivityTask 3 on the
     * UI thread and logs the error.
     */
    fun url2bitmap(url: String?) {
        try {
            val urlConnection = URL(url).openConnection()
            // Reading the content length opens the connection. A positive length sizes the read
            // buffer exactly; otherwise the buffer is 8192 bytes.
            val contentLength = (urlConnection as HttpURLConnection).contentLength
            urlConnection.connect()
            urlConnection.inputStream.use { inputStream ->
                BufferedInputStream(inputStream, if (contentLength > 0) contentLength else 8192).use { bufferedInputStream ->
                    val bitmap = BitmapFactory.decodeStream(bufferedInputStream)
                    if (bitmap != null) {
                        saveBitmapToGallery(bitmap)
                    }
                }
            }
        } catch (e: Exception) {
            runOnUiThread(ActivityTask(this, 3))
            x0.g.d("save Bitmap image failed", e)
        }
    }

    /**
     * Sets the WebView to the display width and a height based on orientation and screen cutouts.
     * Landscape uses the full display height. Portrait subtracts 10 pixels when a cutout or device
     * notch is detected, and subtracts the system status bar height otherwise. Example: a
     * 2340-pixel display with an 80-pixel status bar gives 2260 without a cutout and 2330 with
     * one.
     */
    fun adjustWebViewSize() {
        var statusBarHeight = 0
        val resourceId =
            this.applicationContext.resources.getIdentifier(
                "status_bar_height",
                "dimen", "android"
            )
        if (resourceId > 0) {
            statusBarHeight =
                applicationContext.resources.getDimensionPixelSize(resourceId)
        }
        val dm = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(dm)
        val windowWidth = dm.widthPixels
        var windowHeight = 0

        if (landscape) {
            windowHeight = dm.heightPixels
        } else {
            var isXiaoMiNotch = 0

            // Only on the matching manufacturer is the ro.miui.notch property read through
            // reflection. A value of 1 counts as a notch; failure leaves 0.
            if ("Xiaomi" == Build.MANUFACTURER) {
                try { //反射调用xiaomi方法判断是否有notch
                    val c = this.classLoader.loadClass("android.os.SystemProperties")
                    val get =
                        c.getMethod("getInt", String::class.java, Int::class.javaPrimitiveType)
                    isXiaoMiNotch = get.invoke(c, "ro.miui.notch", 0) as Int
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            if (isXiaoMiNotch != 1 && !this.packageManager.hasSystemFeature("com.oppo.feature.screen.heteromorphism")) {
                val displayCutout: DisplayCutout?
                val decorView: View? = this.getWindow().getDecorView()
                // Cutout information exists only on API 28 and later, and only once the decor view
                // has root insets. Otherwise the status bar height is subtracted.
                if (decorView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    val windowInsets: WindowInsets? = decorView.getRootWindowInsets()
                    if (windowInsets != null) {
                        displayCutout = windowInsets.getDisplayCutout()
                    } else {
                        displayCutout = null
                    }
                } else {
                    displayCutout = null
                }
                if (displayCutout == null) {
                    windowHeight = dm.heightPixels - statusBarHeight
                } else {
                    windowHeight = dm.heightPixels - 10
                }
            } else {
                windowHeight = dm.heightPixels - 10
            }
        }

        val layoutParams = webView!!.layoutParams
        layoutParams.width = windowWidth
        layoutParams.height = windowHeight
        webView!!.layoutParams = layoutParams
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Only records the orientation; the view is resized when adjustWebViewSize is next called.
        landscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
    }

    /**
     * Starts a browser-based Firebase sign-in for the given provider, and stores callback for the
     * result listeners. The Facebook provider is rejected with IllegalArgumentException unless the
     * check on the app passes. A pending result less than an hour old is reused. Otherwise a new
     * flow starts through GenericIdpActivity, and its task is completed by the registered
     * broadcast receiver.
     */
    fun oauthLogin(providerId: String?, callback: String?) {
        this.loginCallbackName = callback
        val firebaseAuth = FirebaseAuth.getInstance()
        J_2.e(providerId)
        J_2.i(firebaseAuth)
        val app = firebaseAuth.a
        if ("facebook.com" == providerId && !zzaec.zza(app)) {
            throw IllegalArgumentException(
                "Sign in with Facebook is not supported via this method; the Facebook TOS dictate that you must use the Facebook Android SDK for Facebook login.",
            )
        }
        // The request bundle carries the API key, provider id, an empty custom-parameters bundle,
        // client version, tenant id and app name, with no custom auth domain.
        val bundle = Bundle()
        val bundle2 = Bundle()
        app.a()
        bundle.putString(
            "com.google.firebase.auth.KEY_API_KEY",
            app.c.a
        )
        bundle.putString("com.google.firebase.auth.KEY_PROVIDER_ID", providerId)
        bundle.putBundle("com.google.firebase.auth.KEY_PROVIDER_CUSTOM_PARAMS", bundle2)
        bundle.putString(
            "com.google.firebase.auth.internal.CLIENT_VERSION",
            zzact.zza().zzb(),
        )
        bundle.putString("com.google.firebase.auth.KEY_TENANT_ID", firebaseAuth.b())
        app.a()
        bundle.putString(
            "com.google.firebase.auth.KEY_FIREBASE_APP_NAME",
            app.b,
        )
        bundle.putString("com.google.firebase.auth.KEY_CUSTOM_AUTH_DOMAIN", null)

        val pendingResult = firebaseAuth.o.a
        val executionTimeMillis =
            System.currentTimeMillis() - pendingResult.b
        // Example: a pending result recorded 30 minutes ago is reused, while one from 61 minutes
        // ago is ignored, and a new flow starts.
        val pendingSignIn = if (executionTimeMillis < DateUtils.HOUR_IN_MILLIS) pendingResult.a else null

        if (pendingSignIn != null) {
            pendingSignIn.addOnSuccessListener(LoginCallback(this, 1))
                .addOnFailureListener(LoginFailureListener(this, 0))
        } else {
            val taskCompletionSource = TaskCompletionSource<Any>()

            val signInHelper = firebaseAuth.o.b

            val task: Task<*>
            // b guards against a second concurrent flow. When it is already true, the task fails
            // immediately with the status below instead of starting another activity.
            if (!signInHelper.b) {
                val authReceiver = K2.k_2(signInHelper, this, taskCompletionSource, firebaseAuth)

                signInHelper.c = authReceiver
                // The receiver is registered before the sign-in activity starts, so the result
                // broadcast is not missed. It is given the completion source whose task is
                // returned here.
                LocalBroadcastManager.getInstance(this).registerReceiver(
                    authReceiver,
                    IntentFilter("com.google.firebase.auth.ACTION_RECEIVE_FIREBASE_AUTH_INTENT")
                )
                signInHelper.b = true
                val applicationContext = this.applicationContext
                J_2.i(applicationContext)

                // commit writes synchronously, so the app name is stored before the sign-in
                // activity starts.
                val editor: SharedPreferences.Editor =
                    applicationContext.getSharedPreferences(
                        "com.google.firebase.auth.internal.ProcessDeathHelper",
                        Context.MODE_PRIVATE
                    )
                        .edit()
                app.a()
                editor.putString("firebaseAppName", app.b).commit()
                val intent: Intent =
                    Intent("com.google.firebase.auth.internal.NONGMSCORE_SIGN_IN")
                        .setClass(this, GenericIdpActivity::class.java)
                        .setPackage(this.packageName)
                        .putExtras(bundle)
                this.startActivity(intent)
                task = taskCompletionSource.task
            } else {
                task = Tasks.forException<Any>(
                    zzach.zza(
                        Status(
                            17057,
                            null,
                            null,
                            null,
                        ),
                    ),
                )
            }

            task.addOnSuccessListener(LoginCallback(this, 2)).addOnFailureListener(LoginFailureListener(this, 1))
        }
    }

    /**
     * Stores the callback name. When T0.b_2.i() is non-null, it first calls c(null, true) on the
     * object from w0.d_2.f.h(). It then runs ActivityTask 6 on the UI thread.
     */
    fun facebookLogin(callback: String?) {
        this.loginCallbackName = callback
        if (T0.b_2.i() != null) {
            w0.d_2.f.h().c(null, true)
        }
        runOnUiThread(ActivityTask(this, 6))
    }

    final override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Codes 1 and 2 answer the WebView file chooser; openCamera uses code 2. WebView expects
        // each chooser callback to be answered once, with null meaning cancel, so every path below
        // clears it.
        if (requestCode == 1 || requestCode == 2) {
            if (filePathCallback == null) {
                return
            }
            if (resultCode != RESULT_OK) {
                filePathCallback!!.onReceiveValue(null)
                filePathCallback = null
            }

            if (resultCode == RESULT_OK) {
                var result: Uri? = null
                if (requestCode == 1) {
                    if (data != null) result = data.data
                } else if (requestCode == 2) {
                    // The camera writes to the file chosen in openCamera rather than returning
                    // data, so the stored path is turned into the result URI and announced to the
                    // media scanner.
                    if (!TextUtils.isEmpty(cameraPhotoPath)) {
                        val file = File(cameraPhotoPath)
                        val contentUri = Uri.fromFile(file)
                        sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, contentUri))
                        result = contentUri
                        uploadedFilePath = cameraPhotoPath
                    }
                }
                if (filePathCallback != null) {
                    // An OK result with no usable URI, such as missing data or an empty path, is
                    // still delivered as null so the chooser is closed.
                    filePathCallback!!.onReceiveValue(if (result != null) arrayOf(result) else null)
                    filePathCallback = null
                }
            }
        }
    }

    override fun onDestroy() {
        // The WebView is detached from its parent before it is destroyed. JavaScript is disabled
        // and history cleared first.
        if (webView != null) {
            val wvp = webView!!.parent as ViewGroup?
            wvp?.removeView(webView)

            webView!!.settings.javaScriptEnabled = false
            this.webView!!.clearHistory()
            this.webView!!.clearView()
            webView!!.removeAllViews()
            webView!!.destroy()
            // Clears the shared reference only if it still points to this view, so a reference set
            // by another instance is left alone.
            if (AppTestApp.shared.webView === webView) AppTestApp.shared.webView = null
            getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
        pendingTask = null
        super.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (!x0.o_2.i(webView!!.url)) {
            webView!!.url
        }
        // Back first navigates WebView history. Finishing activities and volume keys then keep
        // default handling, and a back press with no history asks for confirmation instead of
        // closing at once.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView!!.canGoBack()) {
            webView!!.goBack()
            return true
        } else if (isFinishing) {
            return super.onKeyDown(keyCode, event)
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_MUTE) {
            return super.onKeyDown(keyCode, event)
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            val dialogBuilder = B3.c_2(this)
            val params = dialogBuilder.b as f.d_2
            params.e = resources.getString(R.string.quit_title)
            params.g = resources.getString(R.string.quit_check_msg)
            params.l = resources.getString(R.string.quit_pos_btn)
            params.m = NoOpListener(0)
            params.h = resources.getString(R.string.quit_neg_btn)
            params.i = ButtonListener(this, 2)
            // setCancelable(false) means only the dialog buttons can dismiss it. quit_pos_btn uses
            // a NoOpListener, and quit_neg_btn uses ButtonListener with selector 2.
            exitDialog = dialogBuilder.b()
            exitDialog!!.setCancelable(false)
            exitDialog!!.show()
            return true
        }

        return super.onKeyDown(keyCode, event)
    }

    final override fun onPause() {
        super.onPause()
        if (webView != null) {
            webView!!.onPause()
            // pauseTimers pauses JavaScript timers for every WebView in the process, not just this
            // one, so onResume must resume them.
            webView!!.pauseTimers()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        @NonNull permissions: Array<String>,
        @NonNull grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // An empty grant array is returned when the permission request is interrupted; nothing
        // happens in that case.
        if (grantResults.isEmpty()) {
            return
        }
        // For request code 3, the first grant result decides: if granted the camera opens; if
        // denied, a dialog explains, with PermissionListener on the negative button.
        if (requestCode == 3) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera()
            } else {
                val dialogBuilder = B3.c_2(this)
                val params = dialogBuilder.b as f.d_2
                params.e = resources.getString(R.string.no_camera_title)
                params.g = resources.getString(R.string.no_camera_msg)
                params.j = resources.getString(R.string.no_camera_pos_btn)
                params.k = null
                params.h = resources.getString(R.string.no_camera_neg_btn)
                params.i = PermissionListener(
                    this
                )
                dialogBuilder.b().show()
            }
        }
    }

    final override fun onResume() {
        super.onResume()
        if (webView != null) {
            webView!!.onResume()
            webView!!.resumeTimers()
        }
    }

    /**
     * Shows the upload choice dialog. UploadListener handles the item selection, and the two
     * buttons use ButtonListener selectors 0 and 1.
     */
    fun uploadPicture() {
        val dialogBuilder = B3.c_2(this)
        val params = dialogBuilder.b as f.d_2
        params.e = resources.getString(R.string.upload_title)
        params.o = UploadListener(this, 0)
        params.h = resources.getString(R.string.upload_pos_btn)
        params.i = ButtonListener(
            this, 0
        )
        params.j = resources.getString(R.string.upload_neg_btn)
        params.k = ButtonListener(
            this, 1
        )
        dialogBuilder.b().show()
    }

    /**
     * Creates a uniquely named PNG file in the app's external pictures directory and asks the
     * camera app to write to it. The result arrives in onActivityResult with request code 2, not
     * through cameraLauncher.
     */
    fun openCamera() {
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        val photoFile = File(
            getExternalFilesDir(Environment.DIRECTORY_PICTURES),
            UUID.randomUUID().toString() + "_upload.png"
        )
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            takePictureIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            takePictureIntent.putExtra(
                MediaStore.EXTRA_OUTPUT, FileProvider.d(
                    this,
                    "prodyingyang2.app_jz1inrf4.com.fileProvider", photoFile
                )
            )
        } else {
            takePictureIntent.putExtra(
                MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(photoFile)
            )
        }
        cameraPhotoPath = photoFile.absolutePath
        startActivityForResult(takePictureIntent, 2)
    }

    @SuppressLint("CheckResult")
    fun requestPushPermission() {
        // Acts only on API 33 and later. It posts ActivityTask 7 to run 3000 ms later on the
        // calling thread's looper, so the caller must be on a looper thread, or myLooper()!!
        // throws.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {

            Handler(Looper.myLooper()!!).postDelayed(
                ActivityTask(this, 7),
                3000
            )
        }
    }

    /**
     * Adds or clears FLAG_KEEP_SCREEN_ON to match keepScreenOn. Exceptions are swallowed, so a
     * failure leaves the flag unchanged.
     */
    fun setScreenSleepOrAwake() {
        try {
            if (this.keepScreenOn) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            } else {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            }
        } catch (ex: Exception) {
        }
    }
}
