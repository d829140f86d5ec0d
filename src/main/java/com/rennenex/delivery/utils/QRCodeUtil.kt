/*
 * Renders QR codes to bitmaps with ZXing. createQRCodeBitmap encodes the content into a bit matrix
 * of the requested size and colours each pixel from that matrix. When a logo is given, addLogo
 * draws it centred on a copy of the result. Any encoding or bitmap error ends in null.
 */
package com.rennenex.delivery.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel

object QRCodeUtil {
    /**
     * A [width] x [height] QR code of [content]; [logoBitmap] (if any) is drawn in the middle at
     * [logoPercent] of the width; [blackBitmap] (if any) paints the dark modules instead of
     * [colorBlack]. Null when the content is empty or cannot be encoded.
     */
    fun createQRCodeBitmap(
        content: String?, width: Int, height: Int, logoBitmap: Bitmap?, logoPercent: Float,
        blackBitmap: Bitmap?, characterSet: String?, errorCorrection: String?, margin: String?,
        colorBlack: Int, colorWhite: Int
    ): Bitmap? {
        // Empty content or a non-positive size returns null before any encoding is tried.
        if (content.isNullOrEmpty() || width <= 0 || height <= 0) return null
        return try {
            val hints = HashMap<EncodeHintType, Any>()
            if (!characterSet.isNullOrEmpty()) hints[EncodeHintType.CHARACTER_SET] = characterSet
            if (!errorCorrection.isNullOrEmpty()) {
                // valueOf takes a level name such as "M" or "H"; any other text throws, so the
                // method returns null.
                hints[EncodeHintType.ERROR_CORRECTION] = ErrorCorrectionLevel.valueOf(errorCorrection)
            }
            // The margin is passed as text, and the writer reads it as a whole number of modules.
            if (!margin.isNullOrEmpty()) hints[EncodeHintType.MARGIN] = margin
            val matrix = QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints)
            // The pattern bitmap is scaled to the code's size, so each dark pixel takes the colour
            // at the same spot in the pattern.
            val black = blackBitmap?.let { Bitmap.createScaledBitmap(it, width, height, false) }
            val pixels = IntArray(width * height)
            for (y in 0 until height) {
                for (x in 0 until width) {
                    // Row-major index: pixel (x, y) sits at y*width+x, so in a code 100 pixels
                    // wide, (3, 2) is at 203.
                    pixels[y * width + x] = when {
                        !matrix.get(x, y) -> colorWhite
                        black != null -> black.getPixel(x, y)
                        else -> colorBlack
                    }
                }
            }
            val bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888)
            if (logoBitmap != null) addLogo(bitmap, logoBitmap, logoPercent) else bitmap
        } catch (e: Exception) {
            null
        }
    }

    private fun addLogo(src: Bitmap, logo: Bitmap, percent: Float): Bitmap {
        // The copy is mutable because a bitmap built from a pixel array is immutable and a Canvas
        // needs a mutable one.
        val result = src.copy(Bitmap.Config.ARGB_8888, true)
        // The percent is clamped to 0..1 and taken of the width for both sides; 0.2 on a 500 by
        // 500 code gives a 100-pixel square at (200, 200).
        val size = (src.width * percent.coerceIn(0f, 1f)).toInt()
        val left = (src.width - size) / 2
        val top = (src.height - size) / 2
        Canvas(result).drawBitmap(logo, null, Rect(left, top, left + size, top + size), null)
        return result
    }
}
