/*
 * A slide-to-confirm bar that draws a square white thumb over a coloured track with centred text
 * and moves the thumb by touch. onTouchEvent turns finger movement into offset, and onDraw paints
 * the thumb at that offset. A release near the right end sets unlocked and calls the listener.
 * After that, touches are ignored until reset clears the state.
 */
package com.rennenex.delivery.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.rennenex.delivery.R

/**
 * Slide to confirm: the thumb at the left is dragged to the right end to confirm, which calls
 * UnlockListener.onLoadAwayUnlock once; released earlier it springs back. reset() brings it back
 * after a confirmation. The text is the action shown on the track.
 */
class LoadAwaySlideUnlockView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    interface UnlockListener {
        fun onLoadAwayUnlock()
    }

    private var listener: UnlockListener? = null
    /**
     * Left edge of the thumb in pixels, from 0 to the width minus thumbSize.
     */
    private var offset = 0f
    /**
     * Finger position relative to the thumb's edge at touch-down, so the thumb does not jump under
     * the finger.
     */
    private var downX = 0f
    private var dragging = false
    private var unlocked = false
    private val thumbPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.white)
    }
    private val thumbRect = RectF()

    init {
        gravity = Gravity.CENTER
        setTextColor(ContextCompat.getColor(context, R.color.white))
        setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary))
    }

    fun setUnlockListener(listener: UnlockListener) {
        this.listener = listener
    }

    fun reset() {
        offset = 0f
        unlocked = false
        dragging = false
        invalidate()
    }

    /**
     * The thumb is square and as tall as the view.
     */
    private val thumbSize get() = height.toFloat()

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The inset is 10% of the height on each side; on a view 50 pixels tall the thumb spans
        // offset+5 to offset+45 and has 5-pixel corners.
        val inset = thumbSize * 0.1f
        thumbRect.set(offset + inset, inset, offset + thumbSize - inset, height - inset)
        canvas.drawRoundRect(thumbRect, inset, inset, thumbPaint)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // While disabled or already confirmed the view takes no touches, so the listener cannot
        // fire twice before reset.
        if (!isEnabled || unlocked) return false
        // Clamped at zero so a view narrower than its height gives no negative range.
        val maxOffset = (width - thumbSize).coerceAtLeast(0f)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Only a touch-down at or left of the thumb's right edge starts a drag; returning
                // false otherwise lets the touch go elsewhere.
                dragging = event.x <= offset + thumbSize
                downX = event.x - offset
                return dragging
            }
            MotionEvent.ACTION_MOVE -> if (dragging) {
                offset = (event.x - downX).coerceIn(0f, maxOffset)
                invalidate()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> if (dragging) {
                dragging = false
                offset = (event.x - downX).coerceIn(0f, maxOffset)
                // A cancel never confirms; a release confirms from 90% of the track, so on a view
                // 300 wide and 50 tall maxOffset is 250 and a release at 225 or more snaps to the
                // end.
                if (event.actionMasked == MotionEvent.ACTION_UP && offset >= maxOffset * 0.9f) {
                    offset = maxOffset
                    unlocked = true
                    invalidate()
                    listener?.onLoadAwayUnlock()
                } else {
                    // Released short of 90% or cancelled, the thumb springs back to the start.
                    reset()
                }
            }
        }
        return true
    }
}
