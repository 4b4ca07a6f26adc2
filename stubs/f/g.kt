// Stand-in for appcompat's minified alert dialog and its parameters (served only as an .aar that can't be built here).
package f

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface

class d_2(val a: Context) {
    var e: CharSequence? = null
    var g: CharSequence? = null
    var h: CharSequence? = null
    var i: DialogInterface.OnClickListener? = null
    var j: CharSequence? = null
    var k: DialogInterface.OnClickListener? = null
    var l: CharSequence? = null
    var m: DialogInterface.OnClickListener? = null
    var o: DialogInterface.OnCancelListener? = null
}

class g(p: d_2) : AlertDialog(p.a) {
    init {
        setTitle(p.e)
        setMessage(p.g)
        setButton(BUTTON_POSITIVE, p.h, p.i)
        setButton(BUTTON_NEGATIVE, p.j, p.k)
        setButton(BUTTON_NEUTRAL, p.l, p.m)
        setOnCancelListener(p.o)
    }
}
