/*
 * Draws a circular progress ring and, once progress is above zero, a filled circle with a tick
 * mark that is revealed stroke by stroke. The corners outside the inscribed circle are painted
 * white. onSizeChanged builds the clip path, the arc bounds and the tick path from the view size,
 * and onDraw reads them on each frame. percentAnimator first fills the ring during the first half
 * of its run, then draws the tick during the second half, while progressAnimator drives the tick
 * alone. Setting stopped makes both update listeners force progress to zero.
 */
package com.valrelin.noseprint.widget

import android.animation.ValueAnimator
import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.CornerPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathMeasure
import android.graphics.RectF
import android.graphics.SweepGradient
import android.util.AttributeSet
import android.view.View
import com.valrelin.noseprint.R

class MaskView : View {

    constructor(context: Context) : super(context) {
        initView(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView(context, attrs)
    }

    private val clipPath = Path()

    private val bgPaint = Paint()
    private val frontPaint = Paint()

    private val viewRect = RectF()
    private val arcRect = RectF()

    private var bgColor = Color.parseColor("#f1f1f1")
    private var frontStartColor = Color.parseColor("#5785f6")
    private var frontEndColor = Color.parseColor("#3469ec")
    private var tickColor = Color.WHITE
    private var completeMaskColor = Color.parseColor("#00000000")

    private val tickPaint = Paint()
    private val maskPaint = Paint()
    private val tickPath = Path()
    private val tickMeasure = PathMeasure()

    var progress = 0f //0 ~ 1

    var stopped = false

    private var percent = 0f //0 ~ 1

    private fun initView(context: Context?, attrs: AttributeSet?) {
        if (attrs != null) {
            val typeArray = context?.obtainStyledAttributes(attrs, R.styleable.NP_MaskView)
            typeArray?.let { readAttributes(it) }
            typeArray?.recycle()
        }

        val density = context?.resources?.displayMetrics?.density ?: 1f
        // Converts 10 dp to pixels plus 0.5, without truncating; for example, density 2 gives 20.5
        // px.
        val mWidth = 10f * density + 0.5f
        bgPaint.strokeWidth = mWidth
        bgPaint.color = bgColor
        bgPaint.style = Paint.Style.STROKE
        bgPaint.strokeCap = Paint.Cap.ROUND
        bgPaint.isAntiAlias = true

        frontPaint.strokeWidth = mWidth
        // The measured size is still zero while the view is being built, so this gradient is
        // centred at the origin until onSizeChanged replaces it.
        val sweepGradient = SweepGradient(
            measuredWidth / 2f,
            measuredHeight / 2f,
            intArrayOf(frontStartColor, frontEndColor),
            null
        )
        frontPaint.shader = sweepGradient
        frontPaint.style = Paint.Style.STROKE
        frontPaint.strokeCap = Paint.Cap.ROUND
        frontPaint.strokeJoin = Paint.Join.ROUND
        frontPaint.isAntiAlias = true

        setLayerType(LAYER_TYPE_SOFTWARE, null) //使用软件绘制图层
        val density2 = context?.resources?.displayMetrics?.density ?: 1f
        val mWidth2 = 12f * density2 + 0.5f
        tickPaint.strokeWidth = mWidth2
        tickPaint.color = tickColor
        tickPaint.style = Paint.Style.STROKE
        tickPaint.strokeCap = Paint.Cap.ROUND
        tickPaint.isAntiAlias = true
        // Rounds the joint where the two tick strokes meet.
        tickPaint.pathEffect = CornerPathEffect(5f)
        maskPaint.color = completeMaskColor
        maskPaint.style = Paint.Style.FILL
        maskPaint.isAntiAlias = true
    }

    private fun readAttributes(typeArray: TypedArray) {
        bgColor = typeArray.getColor(R.styleable.NP_MaskView_np_round_bg_color, bgColor)
        frontStartColor =
            typeArray.getColor(R.styleable.NP_MaskView_np_round_front_start_color, frontStartColor)
        frontEndColor =
            typeArray.getColor(R.styleable.NP_MaskView_np_round_front_end_color, frontEndColor)
        tickColor = typeArray.getColor(R.styleable.NP_MaskView_np_round_tick_color, tickColor)
        completeMaskColor = typeArray.getColor(
            R.styleable.NP_MaskView_np_round_complete_mask_color,
            completeMaskColor
        )
    }

    val progressAnimator: ValueAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
        duration = 900L
        repeatMode = ValueAnimator.RESTART
        addUpdateListener {
            onProgressUpdate(this@MaskView, it)
        }
    }

    val percentAnimator: ValueAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
        duration = 900L
        repeatMode = ValueAnimator.RESTART
        addUpdateListener {
            onPercentUpdate(this@MaskView, it)
        }
    }

    private fun onProgressUpdate(target: MaskView, animation: ValueAnimator) {
        // When stopped, the tick is hidden on each frame even though the animator keeps running.
        target.progress = if (target.stopped) 0f else animation.animatedValue as Float
        target.invalidate()
    }

    private fun onPercentUpdate(target: MaskView, animation: ValueAnimator) {
        // When stopped, only progress is cleared, so the ring keeps whatever percent it last had.
        if (target.stopped) target.progress = 0f
        else {
            val v = animation.animatedValue as Float
            // The first half of the run maps to a full ring, and the second half maps to a full
            // tick. For example, v = 0.25 gives percent 0.5, and v = 0.75 gives percent 1 with
            // progress 0.5.
            if (v < 0.5f) target.setPercent(v / 0.5f)
            else {
                target.setPercent(1f)
                target.progress = (v - 0.5f) / 0.5f
            }
        }
        target.invalidate()
    }

    fun resetMask() {
        // Only progressAnimator is cancelled here. If percentAnimator is still running, it keeps
        // calling its listener, which now zeroes progress because stopped is true.
        stopped = true
        progress = 0f
        progressAnimator.cancel()
        setPercent(0f)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        progressAnimator.cancel()
        percentAnimator.cancel()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.run {
            save()
            // The circle and the rectangle are added in opposite directions, so the circle becomes
            // a hole in the clip. Only the corners outside it get the white fill.
            canvas.clipPath(clipPath)
            drawColor(Color.WHITE)
            restore()
        }
        canvas.drawArc(arcRect, 0f, 360f, false, bgPaint)
        // The arc starts at 12 o'clock (-90°) and sweeps clockwise. For example, percent 0.5 draws
        // 180°.
        canvas.drawArc(arcRect, -90f, 360f * percent, false, frontPaint)

        if (progress > 0f) {
            // The radius reaches the centre line of the ring's stroke.
            canvas.drawCircle(
                (measuredWidth / 2).toFloat(),
                (measuredHeight / 2).toFloat(),
                arcRect.width() / 2f,
                maskPaint
            )
            // getSegment appends to segmentPath, so the path is reset after drawing to keep frames
            // from piling up. For example, progress 0.5 shows the first half of the tick's total
            // length.
            tickMeasure.getSegment(0f, tickMeasure.length * progress, segmentPath, true)
            canvas.drawPath(segmentPath, tickPaint)
            segmentPath.reset()
        }
    }

    /**
     * Scratch path that is reused on each frame and emptied by onDraw after use.
     */
    var segmentPath = Path()

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Recreates the gradient centred on the new size, replacing the one built with zero
        // dimensions.
        frontPaint.shader =
            SweepGradient(w / 2f, h / 2f, intArrayOf(frontStartColor, frontEndColor), null)

        clipPath.reset()

        // Half the stroke width is inset from the padding so the whole ring stroke fits inside it.
        val halfDp = bgPaint.strokeWidth / 2

        // The centre is set as (width/2, width/2), and the radius spans the width inside the
        // horizontal padding.
        clipPath.addCircle(
            (width / 2).toFloat(),
            (width / 2).toFloat(),
            ((width - paddingLeft - paddingRight) / 2).toFloat(),
            Path.Direction.CCW
        )

        viewRect.set(
            0f,
            0f,
            width.toFloat(),
            height.toFloat()
        )

        arcRect.set(
            paddingLeft + halfDp,
            paddingTop + halfDp,
            (width - paddingRight) - halfDp,
            (height - paddingBottom) - halfDp
        )

        clipPath.addRect(viewRect, Path.Direction.CW)

        tickPath.reset()
        // Both coordinates scale with the width only, so the tick keeps its proportions at any
        // size.
        tickPath.moveTo(width * 0.39545456f, width * 0.4909091f)
        tickPath.lineTo(width * 0.47272727f, width * 0.5772727f)
        tickPath.lineTo(width * 0.6090909f, width * 0.43636364f)
        // forceClosed is false, so the measured length covers just the two open strokes.
        tickMeasure.setPath(tickPath, false)
    }

    /**
     * Public entry used by the animators and resetMask, and it redraws immediately.
     */
    fun setPercent(f: Float) {
        percent = f
        invalidate()
    }
}
