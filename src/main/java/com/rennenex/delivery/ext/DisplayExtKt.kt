package com.rennenex.delivery.ext

import android.content.Context
import android.util.TypedValue

/** [dpValue] dp in pixels. */
fun Context.dip2px(dpValue: Float): Float =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, resources.displayMetrics)

/** [spValue] sp in whole pixels. */
fun sp2px(context: Context, spValue: Float): Int =
    (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue, context.resources.displayMetrics) + 0.5f).toInt()
