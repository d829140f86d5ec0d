/*
 * Declares an empty marker class with no fields; its type is the signal.
 */
package com.rennenex.delivery.business.home.event

class NewOrderRemindEvent
