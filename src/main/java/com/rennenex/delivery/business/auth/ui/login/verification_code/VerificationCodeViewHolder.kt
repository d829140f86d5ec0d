/*
 * Holds the single-character EditText of one verification code box, looked up once when the holder
 * is created.
 */
package com.rennenex.delivery.business.auth.ui.login.verification_code

import android.view.View
import android.widget.EditText

import androidx.recyclerview.widget.RecyclerView

import com.rennenex.delivery.R

class VerificationCodeViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val et_verificationCode: EditText = view.findViewById<EditText>(R.id.et_verificationCode)
}
