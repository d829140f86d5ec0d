/*
 * Sealed base of the view model states, so a when over them can be exhaustive.
 */
package com.rennenex.delivery.core.vm

sealed class StateActionEvent
