package com.rennenex.task.task

import android.content.Context

/**
 * One start-up step run by TaskDispatcher, which hands it the application context first.
 */
abstract class Task {
    lateinit var mContext: Context

    abstract fun run()
}
