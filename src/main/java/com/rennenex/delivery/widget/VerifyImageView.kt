/*
 * Shows an image loaded with Coil and, until an image is requested, a placeholder text taken from
 * the verifyText layout attribute. onDraw paints that text over the image with a lazily built grey
 * paint. Each loadImage call blanks the text and redraws before enqueuing the request, so the
 * placeholder disappears as loading starts.
 */
package com.rennenex.delivery.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import coil.Coil
import coil.request.ImageRequest
import com.rennenex.delivery.R

class VerifyImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private val paint by lazy {
        Paint().apply {
            style = Paint.Style.FILL
            color = ContextCompat.getColor(context, R.color.color_9E9EA6)
            isAntiAlias = true//抗锯齿
            textSize = 26f
        }
    }

    private var textStr: String = ""

    init {
        context.obtainStyledAttributes(attrs, R.styleable.VerifyImageView).apply {
            // A missing value becomes "".
            getString(R.styleable.VerifyImageView_verifyText).run {
                textStr = this ?: ""
            }
            recycle()
        }
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        val textLength = paint.measureText(textStr)
        // Centres the text horizontally: a width of 200 and a measured text width of 60 give x =
        // 100 - 30 = 70.
        val x = (width / 2) - textLength / 2
        val y = height / 2

        // The baseline sits 50 pixels below the vertical middle of the view.
        canvas?.drawText(textStr, x, y.toFloat() + 50, paint)
    }

    fun loadImage(url: String) {
        textStr = ""
        invalidate()
        val imageLoader = Coil.imageLoader(context)
        val request = ImageRequest.Builder(context)
            .data(url)
            .target(this)
            .build()
        imageLoader.enqueue(request)
        // Images from a URL are stretched to fill the view, while drawable resources below are
        // centred without scaling.
        scaleType = ImageView.ScaleType.FIT_XY
    }

    fun loadImage(drawableResId: Int) {
        textStr = ""
        invalidate()
        val imageLoader = Coil.imageLoader(context)
        val request = ImageRequest.Builder(context)
            .data(drawableResId)
            .target(this)
            .build()
        imageLoader.enqueue(request)
        scaleType = ImageView.ScaleType.CENTER
    }
}
