/*
 * Singleton state posted before a helper's block starts running.
 */
package com.rennenex.delivery.core.vm

object LoadState:StateActionEvent()
