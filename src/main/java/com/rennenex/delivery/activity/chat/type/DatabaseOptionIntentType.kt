/*
 * Lists database operations as string intent codes: message queries, inserts, cache, path, status,
 * delete and audio-played updates, plus user insert, query and update. Each constant carries its
 * code in intent.
 */
package com.rennenex.delivery.activity.chat.type

enum class DatabaseOptionIntentType(val intent: String) {
    MESSAGE_SELECT_ALL("message_select_all"),
    MESSAGE_SELECT_NO_READ("message_select_no_read"),
    MESSAGE_ADD_SEND("message_add_send"),
    MESSAGE_ADD_RECEIVE("message_add_receive"),
    MESSAGE_UPDATE_CACHE("message_update_cache"),
    MESSAGE_UPDATE_SEND_PATH("message_update_send_path"),
    MESSAGE_UPDATE_STATUS("message_update_status"),
    MESSAGE_UPDATE_STATUS_READ("message_update_status_read"),
    MESSAGE_UPDATE_DELETE("message_update_delete"),
    MESSAGE_UPDATE_AUDIO_IS_PLAY("message_update_is_play"),
    USER_ADD("user_add"),
    USER_SELECT_ALL("user_select_all"),
    USER_UPDATE("user_update")
}
