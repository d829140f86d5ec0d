/*
 * Factory function producing a fresh OrderDetailFragment.OrderAddressRvAdapter on each invoke.
 */
package com.rennenex.delivery.business.delivery.order

object OrderAddressAdapterFactory : Function0<OrderDetailFragment.OrderAddressRvAdapter> {
    override fun invoke(): OrderDetailFragment.OrderAddressRvAdapter = OrderDetailFragment.OrderAddressRvAdapter()
}
