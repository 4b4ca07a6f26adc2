/*
 * Connects the WebView to the activity. PageClient decides which navigations leave the app,
 * reports when loading starts and ends, and answers resource requests from bundled offline files
 * or the shared cache interceptor. ChromeClient hands file choosers and fullscreen video to the
 * activity. Both keep their state in WebActivity fields, so the chooser callback and the custom
 * video view live there and are cleared in the order shown.
 */
package app.webview

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import java.net.URLConnection
import prod.apptest.com.webview.WebViewCacheInterceptorInst

class PageClient(private val activity: WebActivity, private val shouldOverrideUrls: Boolean) : WebViewClient() {
    @Deprecated("framework")
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        // Only non-web schemes are handed out. When overriding is off, or for any http or https
        // URL, returning false lets the WebView load the page itself.
        if (!shouldOverrideUrls || url.startsWith("http://") || url.startsWith("https://")) return false
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: ActivityNotFoundException) {
            Log.w("PageClient", "no app opens $url", e)
        }
        // Returns true even when no app can open the link, so the WebView never tries to load a
        // scheme it cannot show.
        return true
    }

    override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) = activity.onLoadingStateChanged(true)

    override fun onPageFinished(view: WebView, url: String?) {
        activity.onLoadingStateChanged(false)
        view.settings.blockNetworkImage = false
        // Images stay blocked until the page has finished. Only then is the activity's pending
        // task run.
        activity.pendingTask?.run()
    }

    override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? {
        val name = request.url.lastPathSegment
        // Matching uses the last path segment alone, so any host or folder ending in a listed
        // name, such as /x/offline.html, is served from assets/offline.
        if (name != null && name in WebActivity.offlineAssets) {
            return WebResourceResponse(URLConnection.guessContentTypeFromName(name), "UTF-8", activity.assets.open("offline/$name"))
        }
        // Returning null leaves the request to the network. The cache is consulted only when the
        // activity enables it.
        return if (activity.isCacheEnabled) WebViewCacheInterceptorInst.getInstance().interceptRequest(request) else null
    }
}

class ChromeClient(private val activity: WebActivity) : WebChromeClient() {
    override fun onShowFileChooser(view: WebView, callback: ValueCallback<Array<Uri>>, params: FileChooserParams?): Boolean {
        // Any earlier chooser callback is answered with null before it is replaced, so the page is
        // never left waiting on it.
        activity.filePathCallback?.onReceiveValue(null)
        @Suppress("UNCHECKED_CAST")
        activity.filePathCallback = callback as ValueCallback<Array<Uri>?>
        activity.uploadPicture()
        return true
    }

    override fun onShowCustomView(view: View, callback: CustomViewCallback) {
        activity.customView = view
        activity.customViewCallback = callback
        // The video fills the root layout while the WebView is hidden, and onHideCustomView has to
        // undo both.
        activity.rootLayout!!.addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        activity.webView!!.visibility = View.GONE
    }

    override fun onHideCustomView() {
        activity.rootLayout!!.removeView(activity.customView)
        activity.customView = null
        activity.webView!!.visibility = View.VISIBLE
        // The callback is told only after the views are swapped back, then dropped, and the
        // WebView size is adjusted last.
        activity.customViewCallback?.onCustomViewHidden()
        activity.customViewCallback = null
        activity.adjustWebViewSize()
    }
}
