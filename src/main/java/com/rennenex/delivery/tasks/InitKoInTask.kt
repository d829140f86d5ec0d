/*
 * Starts the Koin dependency container with appModule as its only module.
 */
package com.rennenex.delivery.tasks

import com.rennenex.delivery.di.appModule
import com.rennenex.task.task.Task
import org.koin.core.context.startKoin

class InitKoInTask: Task() {
    override fun run() {
        startKoin {
            modules(appModule)
        }
    }
}
