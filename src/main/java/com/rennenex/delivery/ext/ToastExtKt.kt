/*
 * Shows short Toasty toasts in info, success, warning and error styles, all through AppContext
 * rather than a caller's context; each style accepts either text or a string resource id.
 */
package com.rennenex.delivery.ext

import android.widget.Toast

import com.rennenex.delivery.AppContext

import es.dmoral.toasty.Toasty

fun infoToast(info: String) {
    Toasty.info(AppContext, info, Toast.LENGTH_SHORT, true).show()
}

fun infoToast(info: Int) {
    Toasty.info(AppContext, info, Toast.LENGTH_SHORT, true).show()
}

fun successToast(success: String) {
    Toasty.success(AppContext, success, Toast.LENGTH_SHORT, true).show()
}

fun successToast(success: Int) {
    Toasty.success(AppContext, success, Toast.LENGTH_SHORT, true).show()
}

fun warningToast(warning: String) {
    Toasty.warning(AppContext, warning, Toast.LENGTH_SHORT, true).show()
}

fun warningToast(warning: Int) {
    Toasty.warning(AppContext, warning, Toast.LENGTH_SHORT, true).show()
}

fun errorToast(error: String) {
    Toasty.error(AppContext, error, Toast.LENGTH_SHORT, true).show()
}

fun errorToast(error: Int) {
    Toasty.error(AppContext, error, Toast.LENGTH_SHORT, true).show()
}

/**
 * JvmName stops this from clashing on the JVM with successToast(String), since both compile to a
 * static method that takes one String.
 */
@JvmName("successToastOf")
fun String.successToast() = successToast(this)
