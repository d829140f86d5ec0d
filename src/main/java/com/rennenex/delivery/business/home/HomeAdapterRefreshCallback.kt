package com.rennenex.delivery.business.home

/**
 * A callback that does nothing; being private, it is visible only in this file.
 */
private object HomeAdapterRefreshCallback : () -> Unit {
    override fun invoke() {}
}
