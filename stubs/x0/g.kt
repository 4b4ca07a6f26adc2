// Stand-in for the Facebook SDK's minified logging and string helpers.
package x0

import android.util.Log

object g {
    fun d(message: String, e: Throwable) = Log.e("x0", message, e)
}

object o_2 {
    fun i(s: String?) = s.isNullOrEmpty()
}
