/*
 * Singleton state posted after a helper's work finishes successfully.
 */
package com.rennenex.delivery.core.vm

object SuccessState:StateActionEvent()
