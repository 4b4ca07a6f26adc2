// Stand-in for Google sign-in's minified client (a sign-in service, not rebuilt here).
package y1

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import com.google.android.gms.common.api.k_2

class a_2(context: Context, val a: Activity?, val b: t1.a_2, private val options: Any?, val d: k_2) {
    private val appContext = context.applicationContext

    fun getApplicationContext(): Context = appContext

    fun getApiOptions() = options

    // 4: Google Play services installed; 2: not, so only the no-implementation intent.
    fun c(): Int = try {
        appContext.packageManager.getPackageInfo("com.google.android.gms", 0)
        4
    } catch (e: PackageManager.NameNotFoundException) {
        2
    }
}
