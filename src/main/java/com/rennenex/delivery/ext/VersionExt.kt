package com.rennenex.delivery.ext

import android.content.Context
import android.content.pm.PackageManager
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import com.rennenex.delivery.AppContext

/**
 * Throws NameNotFoundException if the package manager cannot resolve this app's own package name.
 */
@Throws(PackageManager.NameNotFoundException::class)
fun getVersionName(): String =
    AppContext.packageManager.getPackageInfo(AppContext.packageName, 0).versionName

fun View.openKeyBord(mEditText: EditText, context: Context) {
    val imm: InputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // The toggle is only for a keyboard that the show request did not bring up: after a show, it
    // would hide it again.
    if (!imm.showSoftInput(mEditText, InputMethodManager.SHOW_FORCED)) {
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY)
    }
}

fun View.closeKeyBord(mEditText: EditText, context: Context) {
    val imm: InputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // Hides the keyboard of the window that holds mEditText; flag 0 adds no extra hide conditions.
    imm.hideSoftInputFromWindow(mEditText.windowToken, 0)
}
