// Stand-in for Google Play services' minified argument checks.
package com.google.android.gms.common.internal

object J_2 {
    fun e(s: String?): String {
        require(!s.isNullOrEmpty()) { "Given String is empty or null" }
        return s
    }

    fun <T> i(o: T?): T = o ?: throw NullPointerException("null reference")

    fun a(message: String, condition: Boolean) = require(condition) { message }
}
