/*
 * A full-screen confirmation dialog. Cancel just closes it, while OK runs the optional
 * caller-supplied block and then closes it.
 */
package com.rennenex.delivery.business.delivery.order.dialog

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.rennenex.delivery.R

class StartCarConfirmDialog(private val okBlock: (() -> Unit)? = null) :
    BaseFullScreenDialogFragment() {

    override fun getLayoutResId(): Int = R.layout.fragment_start_car_confirm_dialog

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<AppCompatTextView>(R.id.btn_cancel)?.setOnClickListener {
            dismiss()
        }

        requireView().findViewById<AppCompatTextView>(R.id.btn_ok)?.setOnClickListener {

            // The block runs before dismiss, so it executes while the dialog is still showing;
            // with no block, OK acts like cancel.
            okBlock?.invoke()
            dismiss()
        }
    }
}
