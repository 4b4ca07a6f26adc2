/*
 * Calls a named page function with string arguments, quoting each with JSONObject.quote. For
 * example, callJs("cb", "tok") runs cb("tok") on the UI thread.
 */
package helper

import app.webview.WebActivity
import org.json.JSONObject

class WebHelper(private val activity: WebActivity) {
    fun callJs(function: String?, vararg args: String?) {
        val script = args.joinToString(",", "$function(", ")") { JSONObject.quote(it) }
        activity.runOnUiThread { activity.webView?.evaluateJavascript(script, null) }
    }
}
