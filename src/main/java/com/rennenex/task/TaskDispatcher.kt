package com.rennenex.task

import android.content.Context
import com.rennenex.task.task.Task

/**
 * Runs start-up tasks one after another, in the order they were added, on the calling thread, so
 * that everything a task sets up (Koin, for one) exists when start() returns.
 */
class TaskDispatcher private constructor() {

    private val tasks = mutableListOf<Task>()

    fun addTask(task: Task): TaskDispatcher {
        tasks.add(task)
        return this
    }

    fun start() {
        val context = checkNotNull(sContext) { "TaskDispatcher.init(context) must be called first" }
        for (task in tasks) {
            task.mContext = context
            task.run()
        }
        tasks.clear()
    }

    companion object {
        private var sContext: Context? = null

        @JvmStatic
        fun init(context: Context) {
            sContext = context.applicationContext ?: context
        }

        @JvmStatic
        fun createInstance(): TaskDispatcher = TaskDispatcher()
    }
}
