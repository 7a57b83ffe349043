/*
 * Draws an image span centred on the middle of the text's font metrics instead of resting on the
 * baseline. It keeps the drawable behind a weak reference, so ImageSpan is asked for it again only
 * after it has been collected.
 */
package com.velvivio.lbpet.base.widgets

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.style.ImageSpan
import java.lang.ref.WeakReference

class CenteredImageSpan(drawable: Drawable) : ImageSpan(drawable, ALIGN_BASELINE) {

    private var cachedDrawable: WeakReference<Drawable>? = null

    override fun draw(canvas: Canvas, text: CharSequence, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        val drawable = loadDrawable()
        canvas.save()
        // Centre the drawable vertically on the text line
        val fontMetrics = paint.fontMetricsInt
        // y is the baseline and ascent is negative, so this is the midpoint of ascent and descent;
        // e.g. y 100, ascent -40, descent 10 gives 85, and a drawable 30 tall shifts to 70,
        // spanning 70 to 100.
        val centerY = (y + fontMetrics.descent + y + fontMetrics.ascent) / 2
        var transY = centerY - drawable!!.bounds.bottom / 2
        canvas.translate(x, transY.toFloat())
        drawable.draw(canvas)
        canvas.restore()
    }

    private fun loadDrawable(): Drawable? {
        val cachedRef = cachedDrawable
        val drawable: Drawable? = cachedRef?.get()
        return drawable ?: run {
            val newDrawable = getDrawable()
            cachedDrawable = WeakReference(newDrawable)
            newDrawable
        }
    }
}
