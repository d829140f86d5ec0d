package com.rennenex.delivery.activity.chat

/**
 * What the message box click handlers work on: the chat page and its state.
 */
internal interface MessageMenuHandler {
    val activity: ChatActivity
}
