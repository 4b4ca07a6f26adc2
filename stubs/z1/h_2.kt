// Stand-in for Google sign-in's minified helper (a sign-in service, not rebuilt here): no sign-in activity exists.
package z1

import android.content.Context
import android.content.Intent
import android.util.Log
import com.google.android.gms.auth.api.signin.GoogleSignInOptions

class h_2(private val tag: String) {
    fun a(message: String) = Log.d(tag, message)

    companion object {
        const val ID_TOKEN = "idToken"
        val a = h_2("GoogleSignInCommon")

        fun a(context: Context, options: GoogleSignInOptions): Intent =
            Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN").setPackage(context.packageName)
                .putExtra("serverClientId", options.i)

        fun b(data: Intent?): String? = data?.getStringExtra(ID_TOKEN)
    }
}
