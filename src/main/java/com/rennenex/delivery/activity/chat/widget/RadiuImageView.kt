/*
 * Draws the image clipped to a rounded rectangle the size of the view. CENTER_CROP makes the
 * picture fill the bounds before the corners are cut, and the path is rebuilt on each draw so it
 * follows size changes.
 */
package com.rennenex.delivery.activity.chat.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.ImageView

/**
 * 圆角图片：聊天里的图片和视频封面
 */
class RadiuImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ImageView(context, attrs) {
    /**
     * 8 dp in pixels; at density 2.0 the corner radius is 16 px.
     */
    private val mRadius = 8 * resources.displayMetrics.density
    private val mPath = Path()

    init {
        scaleType = ScaleType.CENTER_CROP
    }

    override fun onDraw(canvas: Canvas) {
        mPath.reset()
        mPath.addRoundRect(RectF(0f, 0f, width.toFloat(), height.toFloat()), mRadius, mRadius, Path.Direction.CW)
        canvas.save()
        canvas.clipPath(mPath)
        super.onDraw(canvas)
        canvas.restore()
    }
}
