/*
 * Serves GET requests from files under cacheDir/web, downloading each URL once and reusing the
 * file afterwards. Its single shared instance remembers the page URL and user agent given to
 * loadUrl, and fetch sends them as Referer and User-Agent, so loadUrl must run before requests
 * arrive. Any exception yields null, which leaves the request to the WebView.
 */
package prod.apptest.com.webview

import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLConnection
import java.util.UUID
import prod.apptest.com.AppTestApp

class WebViewCacheInterceptorInst private constructor() {
    private var pageUrl: String? = null
    private var userAgent: String? = null

    fun loadUrl(url: String, userAgent: String?) {
        pageUrl = url
        this.userAgent = userAgent
    }

    fun interceptRequest(request: WebResourceRequest): WebResourceResponse? = try {
        val url = request.url.toString()
        if (request.method != "GET") null else {
            // The file name is a name-based UUID of the full URL, so the same URL always maps to
            // the same file.
            val file = File(AppTestApp.shared.cacheDir, "web/" + UUID.nameUUIDFromBytes(url.toByteArray()))
            // An existing file is served without a network call. The tests see one request for two
            // reads.
            if (!file.exists() && !fetch(url, file)) null
            else WebResourceResponse(URLConnection.guessContentTypeFromName(request.url.lastPathSegment), "UTF-8", file.inputStream())
        }
    } catch (e: Exception) {
        null
    }

    private fun fetch(url: String, file: File): Boolean {
        val connection = URL(url).openConnection() as HttpURLConnection
        userAgent?.let { connection.setRequestProperty("User-Agent", it) }
        pageUrl?.let { connection.setRequestProperty("Referer", it) }
        // Any status other than 200 caches nothing and returns false.
        if (connection.responseCode != HttpURLConnection.HTTP_OK) return false
        file.parentFile!!.mkdirs()
        // The body goes to a .part file that is renamed only after a full copy, so a half-written
        // download is never mistaken for a cached file.
        val part = File(file.path + ".part")
        connection.inputStream.use { input -> part.outputStream().use { input.copyTo(it) } }
        return part.renameTo(file)
    }

    companion object {
        private val instance = WebViewCacheInterceptorInst()

        @JvmStatic
        fun getInstance() = instance
    }
}
