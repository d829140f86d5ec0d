package com.rennenex.delivery.business.delivery.event

/**
 * Carries no data. The event type alone is the signal.
 */
class OrderPhotographBackPressedEvent {

}
