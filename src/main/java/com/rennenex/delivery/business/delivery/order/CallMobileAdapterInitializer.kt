/*
 * Configures the call-mobile adapter builder so tapping entry index stores that entry's str2 in
 * the fragment's mObjectNumber, then opens the virtual phone dialog.
 */
package com.rennenex.delivery.business.delivery.order

import com.rennenex.delivery.adapter.OrderDetailCallMobileAdapter

class CallMobileAdapterInitializer(
    private val fragment: OrderDetailFragment
) : Function1<OrderDetailCallMobileAdapter.CallMobileBuilder, Unit> {
    override fun invoke(builder: OrderDetailCallMobileAdapter.CallMobileBuilder) {
        builder.onCallMobile { index ->
                    fragment.mObjectNumber = fragment.mCallMobileList!![index].str2
                    fragment.openVirtualPhoneDialog()
                }
    }
}
