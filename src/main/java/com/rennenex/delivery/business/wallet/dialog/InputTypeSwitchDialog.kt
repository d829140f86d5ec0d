/*
 * Shows a titled single-choice list of three fixed options with the first one checked; tapping any
 * item only closes the dialog, and the choice is not passed back to anyone.
 */
package com.rennenex.delivery.business.wallet.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

/**
 * Picks which kind of income the wallet's income tab lists.
 */
class InputTypeSwitchDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle("入账类型")
            .setSingleChoiceItems(arrayOf("全部入账", "车费入账", "平台奖励"), 0) { dialog, _ ->
                dialog.dismiss()
            }
            .create()
}
