// Stand-in for the loading dialog library's views (on no registry): each draws one solid shape in its own colour.
package com.xiasuhuei321.loadingdialog.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

fun interface OnDrawFinishListener {
    fun onDrawFinish(view: View)
}

open class ShapeView(context: Context, attrs: AttributeSet?, color: Int) : View(context, attrs) {
    private val paint = Paint().also { it.color = color }

    override fun onDraw(canvas: Canvas) = canvas.drawOval(0f, 0f, width.toFloat(), height.toFloat(), paint)
}

open class MarkView(context: Context, attrs: AttributeSet?, color: Int) : ShapeView(context, attrs, color) {
    private var listener: OnDrawFinishListener? = null
    private var repeatTime = 0

    fun setRepeatTime(n: Int) { repeatTime = n }

    fun setOnDrawFinishListener(l: OnDrawFinishListener?) { listener = l }

    // Nothing animates here: a mark has finished drawing once it is shown.
    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        if (visibility == VISIBLE) listener?.onDrawFinish(this)
    }
}

class LVCircularRing(context: Context, attrs: AttributeSet?) : ShapeView(context, attrs, Color.GRAY)
class LoadCircleView(context: Context, attrs: AttributeSet?) : ShapeView(context, attrs, Color.BLUE)
class RightDiaView(context: Context, attrs: AttributeSet?) : MarkView(context, attrs, Color.GREEN)
class WrongDiaView(context: Context, attrs: AttributeSet?) : MarkView(context, attrs, Color.RED)
