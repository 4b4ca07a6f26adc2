// Stand-in for the Facebook SDK's minified callback manager and request codes (a sign-in service, not rebuilt here).
package L0

import android.content.Intent

class i_2 {
    val a: MutableMap<Int, U0.z_2> = HashMap()

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        val entry = a[requestCode] ?: return false
        entry.c(resultCode, data)
        return true
    }
}

enum class h_2(private val requestCode: Int) {
    Login(0xface);

    fun a() = requestCode
}
