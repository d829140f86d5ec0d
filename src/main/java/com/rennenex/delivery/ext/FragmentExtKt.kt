/*
 * Shows short toasts on the UI thread through the fragment's activity; when no activity is
 * attached, nothing is shown.
 */
package com.rennenex.delivery.ext

import android.text.TextUtils
import android.widget.Toast

import androidx.annotation.StringRes
import androidx.fragment.app.Fragment

fun Fragment.toast(content: CharSequence) {
    var string = content.toString()
    // Empty content is replaced by a fixed fallback message.
    if (TextUtils.isEmpty(content)) string = "未知错误，请稍后再试"
    activity?.runOnUiThread {
        Toast.makeText(activity, string, Toast.LENGTH_SHORT).show()
    }
}

fun Fragment.toast(@StringRes message: Int) {
    activity?.runOnUiThread {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
    }
}
