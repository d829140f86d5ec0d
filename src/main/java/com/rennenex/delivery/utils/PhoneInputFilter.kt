/*
 * Input filter that drops every typed or pasted character other than ASCII digits and spaces.
 */
package com.rennenex.delivery.utils

import android.text.InputFilter
import android.text.Spanned

/**
 * Lets only digits and spaces into a phone field.
 */
class PhoneInputFilter : InputFilter {
    override fun filter(
        source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int
    ): CharSequence? {
        val kept = StringBuilder()
        for (i in start until end) {
            val c = source[i]
            if (c in '0'..'9' || c == ' ') kept.append(c)
        }
        // Null accepts the input unchanged; otherwise the kept characters replace it, so pasting
        // "138-0013" inserts "1380013".
        return if (kept.length == end - start) null else kept
    }
}
