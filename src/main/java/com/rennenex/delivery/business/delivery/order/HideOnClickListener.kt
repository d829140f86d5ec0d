/*
 * Click listener that hides the clicked view itself, removing it from layout.
 */
package com.rennenex.delivery.business.delivery.order

import android.view.View

object HideOnClickListener : View.OnClickListener {
    override fun onClick(v: View) {
        v.visibility = View.GONE
    }
}
