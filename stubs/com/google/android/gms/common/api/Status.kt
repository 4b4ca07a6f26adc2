// Stand-in for Google Play services' API types (a sign-in service, not rebuilt here).
package com.google.android.gms.common.api

import android.app.PendingIntent
import android.os.Looper

data class Scope(val a: String)

class Status(val a: Int, val b: String?, val c: PendingIntent?, val d: Any?)

class k_2(val a: U1.C_2, val b: Looper)
