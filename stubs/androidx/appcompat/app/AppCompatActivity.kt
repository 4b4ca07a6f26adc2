// Stand-in for androidx appcompat's AppCompatActivity (its .aar can't be built here): a framework Activity with result launchers.
package androidx.appcompat.app

import android.app.Activity
import android.content.Intent
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract

open class AppCompatActivity : Activity() {
    private val resultCallbacks = HashMap<Int, (Int, Intent?) -> Unit>()

    /**
     * Unlike androidx, no lifecycle check is made here, so registering after the activity has
     * started does not throw.
     */
    fun <I, O> registerForActivityResult(contract: ActivityResultContract<I, O>, callback: ActivityResultCallback<O>): ActivityResultLauncher<I> {
        val requestCode = 0x100 + resultCallbacks.size
        resultCallbacks[requestCode] = { code, data -> callback.onActivityResult(contract.parseResult(code, data)) }
        return ActivityResultLauncher { startActivityForResult(contract.createIntent(this, it), requestCode) }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        resultCallbacks[requestCode]?.invoke(resultCode, data) ?: super.onActivityResult(requestCode, resultCode, data)
    }
}
