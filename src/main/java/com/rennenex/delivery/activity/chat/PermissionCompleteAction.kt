package com.rennenex.delivery.activity.chat

import io.reactivex.rxjava3.functions.Action

/*
 * Function: no-op completion callback for the rxpermissions request.
 */
internal object PermissionCompleteAction : Action {

    /**
     * Function: rxjava action callback (no-op).
     */
    override fun run() = Unit
}
