// Stand-in for Firebase Auth's minified internals (a sign-in service, not rebuilt here).
package com.google.android.gms.internal.firebase_auth_api

import com.google.android.gms.common.api.Status
import com.google.firebase.auth.FirebaseAuth

object zzach {
    fun zza(status: Status) = Exception("Firebase auth error ${status.a}: ${status.b}")
}

object zzact {
    fun zza() = this

    fun zzb() = "Android/Fallback"
}

object zzaec {
    fun zza(app: FirebaseAuth.App) = false
}
