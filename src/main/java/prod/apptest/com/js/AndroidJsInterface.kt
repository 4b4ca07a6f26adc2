/*
 * Base page bridge whose getFcmToken passes the page's callback name to the activity. The tests
 * expect cb("err") in their setup.
 */
package prod.apptest.com.js

import android.webkit.JavascriptInterface
import app.webview.WebActivity

open class AndroidJsInterface(val activity: WebActivity?) {
    @JavascriptInterface
    fun getFcmToken(callback: String?) = activity!!.generateFcmToken(callback)
}
