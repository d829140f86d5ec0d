/*
 * Wraps a Boolean test as Success, which holds the block's value, or as OtherWise; otherwise then
 * returns that value or runs its fallback block.
 */
package com.rennenex.delivery.ext

inline fun <T> Boolean.yes(block: () -> T): BooleanExt<T> {
    return when (this) {
        true -> Success( block() )
        false -> OtherWise
    }
}

inline fun <T> Boolean.no(block: () -> T): BooleanExt<T> {
    return when (this) {
        true -> OtherWise
        false -> Success( block() )
    }
}

inline fun <T> BooleanExt<T>.otherwise(block: () -> T): T {
    return when (this) {
        is Success -> this.data
        is OtherWise -> block()
    }
}
