// Stand-in for Firebase Auth's minified sign-in result receiver (a sign-in service, not rebuilt here).
package K2

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.android.gms.common.api.Status
import com.google.android.gms.internal.firebase_auth_api.zzach
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.auth.FirebaseAuth

class k_2(
    val a: FirebaseAuth.SignInHelper,
    val b: Activity,
    val c: TaskCompletionSource<Any>,
    val d: FirebaseAuth,
) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        LocalBroadcastManager.getInstance(b).unregisterReceiver(this)
        a.b = false
        a.c = null
        val token = intent.getStringExtra(FirebaseAuth.TOKEN)
        if (token != null) c.setResult(token)
        else c.setException(zzach.zza(Status(intent.getIntExtra(FirebaseAuth.STATUS, 13), null, null, null)))
    }
}
