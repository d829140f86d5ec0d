/*
 * Sets up the global LiveEventBus with mContext so that observers stay active whatever their
 * lifecycle state, with auto-clear turned off.
 */
package com.rennenex.delivery.tasks

import com.rennenex.task.task.Task
import com.jeremyliao.liveeventbus.LiveEventBus

class InitLiveEventBusTask : Task() {

    override fun run() {
        LiveEventBus
            .config()
            .setContext(mContext)
            .lifecycleObserverAlwaysActive(true)
            .autoClear(false)
    }
}
