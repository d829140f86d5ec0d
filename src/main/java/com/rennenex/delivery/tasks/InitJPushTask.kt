/*
 * Initializes the JPush SDK with the task's mContext, with debug mode turned on.
 */
package com.rennenex.delivery.tasks

import cn.jpush.android.api.JPushInterface
import com.rennenex.task.task.Task

class InitJPushTask:Task() {
    override fun run() {
        JPushInterface.setDebugMode(true)
        JPushInterface.init(mContext)
    }
}
