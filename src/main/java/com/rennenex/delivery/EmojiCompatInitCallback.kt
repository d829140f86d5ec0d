/*
 * Logs the outcome of EmojiCompat initialisation under the tag "DiduApp": an info line on success,
 * and an error line with the throwable on failure. DiduApp registers it when it sets up
 * EmojiCompat.
 */
package com.rennenex.delivery

import android.util.Log
import androidx.emoji.text.EmojiCompat

/**
 * EmojiCompat 初始化回调
 */
class EmojiCompatInitCallback : EmojiCompat.InitCallback()  {



    /**
     * 初始化成功
     */
    override fun onInitialized() {
        Log.i(TAG, "EmojiCompat initialized")
    }

    /**
     * 初始化失败
     * @param throwable
     */
    override fun onFailed(throwable: Throwable?) {
        Log.e(TAG, "EmojiCompat initialization failed", throwable)
    }

    companion object {
        private const val TAG = "DiduApp"
    }
}
