/*
 * Sets this app's WebActivity feature switches. In onCreate it sets the start URL, configures the
 * WebView and, with push enabled, asks for push permission.
 */
package prod.apptest.com

import android.os.Bundle
import app.webview.WebActivity
import config.WebConfig

open class MainActivity : WebActivity() {
    override val layoutId = R.layout.activity_main
    override val containerId = R.id.webContainer
    override val isPushEnabled = true
    override val isCacheEnabled = true
    override val isFullscreen = false
    override val isZoomEnabled = true
    override val keepScreenOn = true
    override val shouldOverrideUrls = true
    override val isLoadingEnabled = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        startUrl = WebConfig.url
        configureWebView()
        // The tests expect the POST_NOTIFICATIONS request to come only after three seconds of
        // looper time, not during onCreate.
        if (isPushEnabled) requestPushPermission()
    }
}
