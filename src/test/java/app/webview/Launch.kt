/*
 * Builds the activity with Robolectric and prints the loaded URL, the user agent and the class
 * registered under each bridge name. It then invokes each call by reflection, idling the main
 * looper after each one. It ends by printing the last script, page log, toast, dialog, started
 * activity and status bar colour the calls left behind.
 */
package app.webview

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

// The start command (see README): runs MainActivity, makes each -Dcalls call as the page would, prints what shows.
@RunWith(RobolectricTestRunner::class)
class Launch {
    @Test
    fun run() {
        val activity = start()
        val webView = shadowOf(activity.webView)
        println("Loaded URL: ${webView.lastLoadedUrl}")
        println("User agent: ${activity.webView!!.settings.userAgentString}")
        val names = listOf("JSInterface", "Android", "LaunchOpen", "LaunchClose", "Color", "LogOpen", "LogClose", "LogTest")
        println("Interfaces: " + names.joinToString { "$it=${webView.getJavascriptInterface(it)?.javaClass?.simpleName}" })
        for (call in System.getProperty("calls").orEmpty().split(";").map { it.trim() }.filter { it.isNotEmpty() }) {
            // A call must look like Name.method(args), and anything else stops the run with
            // IllegalArgumentException.
            val (name, method, argText) = Regex("""(\w+)\.(\w+)\((.*)\)""").matchEntire(call)?.destructured
                ?: throw IllegalArgumentException("not a call: $call")
            // Arguments are split on commas and passed as unquoted strings. So
            // Color.setColor(#336699) passes "#336699", and no argument can contain a comma.
            val args = argText.split(",").map { it.trim() }.filter { it.isNotEmpty() }.toTypedArray()
            val target = webView.getJavascriptInterface(name) ?: throw IllegalArgumentException("no interface $name")
            // The method is chosen only by name and argument count, taking the first match.
            val function = target.javaClass.methods.first { it.name == method && it.parameterCount == args.size }
            println("$call -> ${function.invoke(target, *args)}")
            // Idling lets work posted with runOnUiThread finish before the next call.
            idle()
        }
        println("Last JavaScript: ${webView.lastEvaluatedJavascript}")
        println("Page log: ${ShadowLog.getLogsForTag("LogTest").map { it.msg }}")
        println("Latest toast: ${ShadowToast.getTextOfLatestToast()}")
        println("Latest dialog: ${alert()?.let { shadowOf(it).title }}")
        println("Started activity: ${shadowOf(activity).nextStartedActivity}")
        println("Status bar colour: #${Integer.toHexString(activity.window.statusBarColor)}")
    }
}
