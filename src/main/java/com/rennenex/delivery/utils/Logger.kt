/*
 * A single enum instance holds the logging settings, and d, i and e all pass through check, so
 * Android Log receives output only while debug is on and test mode is off.
 */
package com.rennenex.delivery.utils

import android.util.Log

enum class Logger {
    INS;//单例模式

    private var isTest = false
    private var isDebug = true
    private var TAG = "Logger"
    /**
     * Until this is called, debug is on, test is off and the default tag is "Logger".
     */
    fun setUpLogger(isDebug: Boolean,tag: String, isTest: Boolean = false){
        this.isDebug = isDebug
        this.TAG = tag
        this.isTest = isTest
    }

    fun d(tag: String = TAG,message: String) {
        check {
            Log.d(tag,message)
        }
    }

    fun i(tag: String = TAG,message: String) {
        check {
            Log.i(tag,message)
        }
    }

    fun e(tag: String = TAG,message: String) {
        check {
            Log.e(tag,message)
        }
    }

    private fun check(block: () -> Unit) {
        if (isDebug && !isTest) {
            block()
        }
    }
}
