/*
 * Keeps the nine latest levels in an array that the recording thread and the UI thread share,
 * guarded by locking on the array itself, and draws each level as a vertically centred white bar.
 */
package com.rennenex.delivery.activity.chat.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * 录音音量显示：最近几次录音电平画成竖条
 */
class VadView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val mLevels = FloatArray(9)
    private val mPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }

    /** 开始新的一次录音显示，清空旧电平 */
    fun startShow() {
        synchronized(mLevels) { mLevels.fill(0f) }
        postInvalidate()
    }

    /** 录音线程调用，level 取 0..1 */
    fun setLevel(level: Float) {
        synchronized(mLevels) {
            // Shifts the levels one slot left and drops the oldest, so the last index holds the
            // newest and the bars scroll right to left.
            System.arraycopy(mLevels, 1, mLevels, 0, mLevels.size - 1)
            mLevels[mLevels.size - 1] = level.coerceIn(0f, 1f)
        }
        postInvalidate()
    }

    fun getLevel(): Float = synchronized(mLevels) { mLevels[mLevels.size - 1] }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Each bar sits in the middle of a slot two bar widths wide. Width 180 gives bars 10 wide,
        // the first spanning 5 to 15 and the last 165 to 175.
        val barWidth = width / (mLevels.size * 2f)
        synchronized(mLevels) {
            for (i in mLevels.indices) {
                // Level 0 still draws 10% of the height; at height 100, level 0.5 gives a bar 55
                // tall.
                val barHeight = height * (0.1f + 0.9f * mLevels[i])
                val left = barWidth * (2 * i + 0.5f)
                canvas.drawRect(left, (height - barHeight) / 2, left + barWidth, (height + barHeight) / 2, mPaint)
            }
        }
    }
}
