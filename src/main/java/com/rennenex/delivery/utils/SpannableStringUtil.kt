package com.rennenex.delivery.utils

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.AbsoluteSizeSpan
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat

/**
 * Styles parts of [text]: first(part) selects the first occurrence of part, then size (sp),
 * textColor (a colour resource) and onClick apply to it. onClick also puts the text into the
 * given TextView and makes its links clickable.
 */
class SpannableStringUtil(private val context: Context, text: String) : SpannableStringBuilder(text) {

    private var start = 0
    private var end = 0

    fun first(part: String): SpannableStringUtil {
        start = toString().indexOf(part).coerceAtLeast(0)
        end = if (toString().indexOf(part) < 0) 0 else start + part.length
        return this
    }

    fun size(sp: Int): SpannableStringUtil {
        setSpan(AbsoluteSizeSpan(sp, true), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return this
    }

    fun textColor(colorRes: Int): SpannableStringUtil {
        setSpan(
            ForegroundColorSpan(ContextCompat.getColor(context, colorRes)),
            start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return this
    }

    fun onClick(textView: TextView, action: () -> Unit): SpannableStringUtil {
        setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) = action()

            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = false
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        textView.movementMethod = LinkMovementMethod.getInstance()
        textView.highlightColor = android.graphics.Color.TRANSPARENT
        textView.text = this
        return this
    }
}
