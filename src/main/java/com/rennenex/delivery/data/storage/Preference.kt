/*
 * Backs a delegated property with one key in a private preferences file opened lazily on first
 * use. Only Boolean and String are supported; the type comes from the default when reading and
 * from the value when writing.
 */
package com.rennenex.delivery.data.storage

import android.content.Context
import android.content.SharedPreferences
import com.rennenex.delivery.mApplication
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A property kept in the app's SharedPreferences under [key]; [default] when the key is absent.
 */
class Preference<T>(private val key: String, private val default: T) : ReadWriteProperty<Any?, T> {

    companion object {
        private const val FILE_NAME = "didu_preference"

        private val prefs: SharedPreferences by lazy {
            mApplication.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: Any?, property: KProperty<*>): T = with(prefs) {
        // A null default matches no branch and throws IllegalArgumentException, and so does
        // writing null in setValue.
        when (default) {
            is Boolean -> getBoolean(key, default)
            is String -> getString(key, default)
            else -> throw IllegalArgumentException("Unsupported preference type")
        } as T
    }

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        // apply saves in the background, but the next read already sees the new value.
        with(prefs.edit()) {
            when (value) {
                is Boolean -> putBoolean(key, value)
                is String -> putString(key, value)
                else -> throw IllegalArgumentException("Unsupported preference type")
            }
        }.apply()
    }
}
