// Stand-in for the Facebook SDK's login button (a sign-in service, not rebuilt here).
package com.facebook.login.widget

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.widget.Button

class LoginButton(context: Context, attrs: AttributeSet?) : Button(context, attrs) {
    val z = lazy { U0.D_2() }
    var D: L0.i_2? = null
    private var permissions = listOf<String>()
    private var behavior: U0.r_2? = null

    init {
        setOnClickListener { z.value.a(context as Activity, permissions, behavior, D) }
    }

    fun setPermissions(vararg permissions: String) { this.permissions = permissions.toList() }

    fun setLoginBehavior(behavior: U0.r_2) { this.behavior = behavior }
}
