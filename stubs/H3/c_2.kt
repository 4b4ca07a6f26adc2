// Stand-in for the loading dialog library's minified Dialog and dismiss listener (on no registry).
package H3

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.View

class c_2(val a: e_2, context: Context) : Dialog(context)

class d_2(val a: e_2, val b: Int) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface) = a.h.forEach { it.visibility = View.GONE }
}
