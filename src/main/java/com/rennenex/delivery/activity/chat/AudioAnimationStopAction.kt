package com.rennenex.delivery.activity.chat

import android.graphics.drawable.AnimationDrawable
import android.widget.ImageView
import com.rennenex.delivery.utils.load

/*
 * Function: completion action for [AudioManage.play] that loads the final static image and
 * stops the animation drawable.
 */
internal object AudioAnimationStopAction : (ImageView, AnimationDrawable, Int) -> Unit {
    override fun invoke(imageView: ImageView, animationDrawable: AnimationDrawable, finallySource: Int) {
        // The static finallySource image is loaded first, then the animation is stopped. This is
        // the same order as the reset path in AudioMessageBoxClick.
        imageView.load(finallySource)
        animationDrawable.stop()
    }
}
