// Stand-in for Firebase Auth (a sign-in service, not rebuilt here): the pending-result and sign-in state that the
// app's OAuth sign-in reads and sets.
package com.google.firebase.auth

import android.content.BroadcastReceiver
import com.google.android.gms.tasks.Task

class FirebaseAuth private constructor() {
    class Options(val a: String?)

    class App(val b: String, val c: Options) {
        fun a() = Unit
    }

    class PendingResult {
        var a: Task<Any?>? = null
        var b = 0L
    }

    class SignInHelper {
        var b = false
        var c: BroadcastReceiver? = null
    }

    class State {
        val a = PendingResult()
        val b = SignInHelper()
    }

    val a = App("[DEFAULT]", Options(null))
    val o = State()

    fun b(): String? = null

    companion object {
        const val ACTION = "com.google.firebase.auth.ACTION_RECEIVE_FIREBASE_AUTH_INTENT"
        const val TOKEN = "com.google.firebase.auth.internal.TOKEN"
        const val STATUS = "com.google.firebase.auth.internal.STATUS"
        private val instance = FirebaseAuth()

        fun getInstance() = instance
    }
}
