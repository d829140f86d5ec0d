/*
 * Shows emoji codes in message text as emoji characters while the text itself keeps the codes.
 * handlerEmojiText finds each bracketed run with EMOJI_PATTERN and looks it up in EMOJI_MAP, which
 * is built from EMOJI_LIST. Each known code is covered with an EmojiSpan that measures and draws
 * the character in the code's place. Unknown brackets stay as plain text.
 */
package com.rennenex.delivery.emoji

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ReplacementSpan
import android.widget.TextView

/**
 * 表情文字处理：消息里的 "[名称]" 显示成对应的表情字符，文字本身不变
 */
object EmojiUtil {
    val EMOJI_LIST: List<Emoji> = listOf(
        "[微笑]" to "🙂", "[大笑]" to "😄", "[害羞]" to "😊", "[眨眼]" to "😉", "[喜欢]" to "😍",
        "[惊讶]" to "😲", "[流泪]" to "😢", "[生气]" to "😠", "[疑问]" to "🤔", "[睡觉]" to "😴",
        "[强]" to "👍", "[弱]" to "👎", "[握手]" to "🤝", "[OK]" to "👌", "[抱拳]" to "🙏",
        "[鼓掌]" to "👏", "[玫瑰]" to "🌹", "[爱心]" to "❤", "[卡车]" to "🚚", "[加油]" to "💪"
    ).map { Emoji(it.first, it.second) }

    private val EMOJI_MAP = EMOJI_LIST.associateBy { it.content }
    /**
     * Matches a '[' followed by one or more characters that are not brackets and then a ']', so
     * "[[微笑]" yields "[微笑]" and "[]" matches nothing.
     */
    private val EMOJI_PATTERN = Regex("\\[[^\\[\\]]+]")

    fun handlerEmojiText(textView: TextView, source: String, context: Context) {
        val builder = SpannableStringBuilder(source)
        for (match in EMOJI_PATTERN.findAll(source)) {
            // Bracketed text that is not in the table, such as "[abc]", gets no span and shows as
            // written.
            val emoji = EMOJI_MAP[match.value] ?: continue
            // range.last is inclusive, hence the +1 for the exclusive span end; in "a[强]" the span
            // runs from 1 up to 4.
            builder.setSpan(
                EmojiSpan(emoji.unicode), match.range.first, match.range.last + 1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        textView.text = builder
    }

    /** 用表情字符替换表情代码的显示 */
    private class EmojiSpan(private val unicode: String) : ReplacementSpan() {
        override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
            // Fills fm from the paint so the line keeps the text's normal height, while the
            // returned width is that of the emoji character and not of the hidden code.
            fm?.let { paint.getFontMetricsInt(it) }
            return paint.measureText(unicode).toInt()
        }

        override fun draw(
            canvas: Canvas, text: CharSequence?, start: Int, end: Int,
            x: Float, top: Int, y: Int, bottom: Int, paint: Paint
        ) {
            canvas.drawText(unicode, x, y.toFloat(), paint)
        }
    }
}
