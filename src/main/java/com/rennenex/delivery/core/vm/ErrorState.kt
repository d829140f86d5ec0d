/*
 * Failure state with a message that may be null, posted for exceptions or rejected statuses.
 */
package com.rennenex.delivery.core.vm

class ErrorState(val message: String?):StateActionEvent()
