/*
 * Click listener that only writes a debug log line under the OrderDetailFragment tag.
 */
package com.rennenex.delivery.business.delivery.order

import android.util.Log
import android.view.View

object DialogClickLogger : View.OnClickListener {
    override fun onClick(v: View) {
        Log.d("OrderDetailFragment", "user click this dialog")
    }
}
