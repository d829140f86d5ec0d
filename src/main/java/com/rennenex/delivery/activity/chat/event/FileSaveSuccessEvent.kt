/*
 * Immutable value carrying the cache path string of a saved file.
 */
package com.rennenex.delivery.activity.chat.event

data class FileSaveSuccessEvent(val cachePath: String)
