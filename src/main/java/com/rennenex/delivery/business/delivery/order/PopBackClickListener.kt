/*
 * Click listener that pops the back stack of the NavController owning the clicked view.
 */
package com.rennenex.delivery.business.delivery.order

import android.view.View
import androidx.navigation.findNavController

object PopBackClickListener : View.OnClickListener {
    override fun onClick(v: View) {
        v.findNavController().popBackStack()
    }
}
