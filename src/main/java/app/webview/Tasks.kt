/*
 * Holds Runnables that WebActivity runs later, each picking its action from a type code. A code
 * missing from its when does nothing.
 */
package app.webview

import android.Manifest
import android.view.View
import android.widget.Toast
import prod.apptest.com.R

class PendingTask(private val dialog: H3.e_2?, private val type: Int) : Runnable {
    var host: WebActivity? = null

    constructor(type: Int) : this(null, type)

    override fun run() {
        when (type) {
            // Type 0 needs host set after construction, otherwise it does nothing, while type 1
            // uses the dialog passed in.
            0 -> host?.loadingDialog?.c()
            1 -> dialog!!.b.dismiss()
        }
    }
}

class ActivityTask(private val activity: WebActivity, private val type: Int) : Runnable {
    override fun run() {
        when (type) {
            // Codes 1 and 3 share the save-failed toast. Code 6 clicks the login button, and code
            // 7 asks for notification permission with request code 7.
            1, 3 -> Toast.makeText(activity, R.string.save_failed, Toast.LENGTH_SHORT).show()
            6 -> activity.findViewById<View>(R.id.login_button)!!.performClick()
            7 -> activity.requestPermissions(arrayOf(Manifest.permission.POST_NOTIFICATIONS), 7)
        }
    }
}
