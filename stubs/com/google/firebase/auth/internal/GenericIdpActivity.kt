// Stand-in for Firebase Auth's identity-provider activity (a sign-in service, not rebuilt here): no provider is
// reachable, so it reports a failed sign-in and finishes.
package com.google.firebase.auth.internal

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.firebase.auth.FirebaseAuth

class GenericIdpActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent(FirebaseAuth.ACTION).putExtra(FirebaseAuth.STATUS, 17499))
        finish()
    }
}
