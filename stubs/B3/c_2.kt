// Stand-in for appcompat's minified AlertDialog.Builder.
package B3

import android.content.Context

class c_2(context: Context) {
    val b = f.d_2(context)

    fun b() = f.g(b)
}
