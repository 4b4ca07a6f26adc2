/*
 * Stores the running Application in the static shared field during onCreate. Code without a
 * Context, such as the cache interceptor, uses it to reach cacheDir.
 */
package prod.apptest.com

import android.app.Application
import android.webkit.WebView

class AppTestApp : Application() {
    var webView: WebView? = null

    override fun onCreate() {
        super.onCreate()
        shared = this
    }

    companion object {
        lateinit var shared: AppTestApp
    }
}
