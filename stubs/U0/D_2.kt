// Stand-in for the Facebook SDK's minified login manager (a sign-in service, not rebuilt here): no Facebook app or
// site here, so a login answers cancel at once; a result that carries a token is handled as a real one.
package U0

import android.app.Activity
import android.content.Intent
import com.facebook.FacebookCallback

class D_2 {
    fun a(activity: Activity, permissions: List<String>, behavior: r_2?, callbacks: L0.i_2?) {
        callbacks?.onActivityResult(L0.h_2.Login.a(), Activity.RESULT_CANCELED, null)
    }

    fun b(resultCode: Int, data: Intent?, callback: FacebookCallback<Any?>) {
        val token = data?.getStringExtra(ACCESS_TOKEN)
        if (resultCode == Activity.RESULT_OK && token != null) {
            val accessToken = T0.b_2(token)
            w0.d_2.f.h().c(accessToken, true)
            callback.onSuccess(accessToken)
        } else callback.onCancel()
    }

    companion object {
        const val ACCESS_TOKEN = "access_token"
    }
}

class z_2(val a: D_2, val b: FacebookCallback<Any?>) {
    fun c(resultCode: Int, data: Intent?) = a.b(resultCode, data, b)
}

enum class r_2 { WEB_ONLY }
