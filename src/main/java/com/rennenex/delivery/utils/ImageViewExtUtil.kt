/*
 * Glide helpers for ImageView. load applies a shared, lazily built option set that uses
 * color_F1F1F1 as placeholder and error image with no animation. Center crop is optional. Disk
 * caching stores the fetched source data when cache is true and nothing otherwise.
 */
package com.rennenex.delivery.utils

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.rennenex.delivery.R
import com.rennenex.delivery.glide.GlideApp
import com.rennenex.delivery.glide.GlideRequest

/**
 * for glide
 */

val requestOptions by lazy {
    RequestOptions()
        .placeholder(R.color.color_F1F1F1)
        .error(R.color.color_F1F1F1)
        .dontAnimate()
}

fun ImageView.get(url: Any): GlideRequest<Drawable> =
    GlideApp.with(context).load(url)


fun ImageView.load(path: Any, cache: Boolean = true, isCenterCrop: Boolean = true) {
    val request = this.get(path).apply(requestOptions)
    if(isCenterCrop) request.centerCrop()
    request.diskCacheStrategy(if (cache) DiskCacheStrategy.DATA else DiskCacheStrategy.NONE).into(this)
}
