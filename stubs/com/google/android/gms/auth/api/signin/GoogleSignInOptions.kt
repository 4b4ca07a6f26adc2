// Stand-in for Google sign-in's options (a sign-in service, not rebuilt here).
package com.google.android.gms.auth.api.signin

import android.accounts.Account
import com.google.android.gms.common.api.Scope

class GoogleSignInOptions(
    val a: Int,
    val b: ArrayList<Scope?>,
    val c: Account?,
    val d: Boolean,
    val e: Boolean,
    val f: Boolean,
    val i: String?,
    val o: String?,
    val p: Map<Int, Any>?,
    val q: String?,
) {
    companion object {
        val s = Scope("profile")
        val t = Scope("email")
        val u = Scope("openid")
        val v = Scope("https://www.googleapis.com/auth/games_lite")
        val w = Scope("https://www.googleapis.com/auth/games")
        val r = GoogleSignInOptions(3, arrayListOf(u), null, false, false, false, null, null, null, null)

        fun f(extensions: Map<Int, Any>?): Map<Int, Any>? = extensions?.let { HashMap(it) }
    }
}
