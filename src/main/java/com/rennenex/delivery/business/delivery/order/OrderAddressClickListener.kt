/*
 * Logs and dials the number in the shared Ref, read at click time, via mSelf; a null mSelf skips
 * the call.
 */
package com.rennenex.delivery.business.delivery.order

import android.util.Log
import android.view.View
import kotlin.jvm.internal.Ref

class OrderAddressClickListener(
    private val phone: Ref.ObjectRef<String>
) : View.OnClickListener {
    override fun onClick(v: View) {
        Log.e("OrderDetailFragment", phone.element)
        OrderDetailFragment.mSelf?.callPhone(phone.element, "打电话")
    }
}
