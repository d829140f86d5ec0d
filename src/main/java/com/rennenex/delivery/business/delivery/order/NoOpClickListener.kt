/*
 * Click listener with an empty onClick; attaching it makes taps have no effect.
 */
package com.rennenex.delivery.business.delivery.order

import android.view.View

object NoOpClickListener : View.OnClickListener {
    override fun onClick(v: View) { }
}
