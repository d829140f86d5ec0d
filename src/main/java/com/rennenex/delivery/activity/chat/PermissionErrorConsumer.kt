package com.rennenex.delivery.activity.chat

import io.reactivex.rxjava3.functions.Consumer

/*
 * Function: no-op error callback for the rxpermissions request.
 */
internal object PermissionErrorConsumer : Consumer<Throwable> {

    /**
     * Function: permission-request error callback (no-op).
     * Params: error - error raised while requesting permissions
     */
    override fun accept(error: Throwable) {
    }
}
