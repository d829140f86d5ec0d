/*
 * Lazily builds one instance from the first argument using double-checked locking; later arguments
 * are ignored, and the creator reference is dropped once used.
 */
package com.rennenex.delivery.oss

open class SingletonHolder<out T, in A>(creator: (A) -> T) {
    private var creator: ((A) -> T)? = creator

    @Volatile
    private var instance: T? = null

    fun getInstance(arg: A): T {
        val current = instance
        if (current != null) return current
        return synchronized(this) {
            val existing = instance
            if (existing != null) {
                existing
            } else {
                val created = creator!!(arg)
                instance = created
                creator = null
                created
            }
        }
    }
}
