/*
 * Holds the start URL, and the user agent the tests expect the WebView to send.
 */
package config

object WebConfig {
    const val url = "https://apptest.com/"
    const val userAgent = "Mozilla/5.0 (Linux; Android 14; Mobile) AppleWebKit/537.36 (KHTML, like Gecko) " +
        "Chrome/120.0.0.0 Mobile Safari/537.36 AppTest/1.0"
}
