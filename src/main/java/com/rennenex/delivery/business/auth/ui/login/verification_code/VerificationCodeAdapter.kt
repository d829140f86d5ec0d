/*
 * Shows a row of single-character code boxes and moves focus between them as the user types or
 * deletes, reporting the full code once the last box gets a character. onBindViewHolder wires each
 * VerificationCodeEntity to its holder and to its neighbours, forming a chain that the text and
 * key listeners follow. getCode reads that chain back in list order, and emptyInput resets every
 * box and refocuses the first.
 */
package com.rennenex.delivery.business.auth.ui.login.verification_code

import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText

import androidx.recyclerview.widget.RecyclerView

import com.rennenex.delivery.R

/**
 * Each list entry stands for one box; the list size fixes how many boxes are shown and how long
 * the code is.
 */
class VerificationCodeAdapter(private val list: MutableList<VerificationCodeEntity>, val onInputComplete: (String) -> Unit) : RecyclerView.Adapter<VerificationCodeViewHolder>() {

    override fun getItemCount() = list.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VerificationCodeViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_login_verification_code_input, parent, false)
        return VerificationCodeViewHolder(view)
    }

    /**
     * Linking relies on binding in ascending order: pre is taken from the previous entry's
     * current, so it stays null unless position - 1 was bound first.
     */
    override fun onBindViewHolder(holder: VerificationCodeViewHolder, position: Int) {
        if (position == 0) {
            list[position].current = holder
        } else {
            list[position].current = holder
            list[position].pre = list[position - 1].current
            list[position - 1].next = holder
        }

        // Limiting each box to one character means any non-empty text is a complete entry for that
        // box.
        holder.et_verificationCode.filters = arrayOf(InputFilter.LengthFilter(1))

        holder.et_verificationCode.addTextChangedListener(object :TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // Empty text is ignored, so clearing boxes in emptyInput does not move focus or
                // report a code.
                if (s.isNotEmpty()) {
                    if (list[position].next != null) {
                        list[position].next?.et_verificationCode?.requestFocus()
                    } else {
                        // Only the box with no next link reports; with four boxes holding 1, 2, 3
                        // and 4, typing the 4 calls onInputComplete with "1234".
                        onInputComplete(getCode())
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

        holder.et_verificationCode.setOnKeyListener(object : View.OnKeyListener{
            override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    val et = v as EditText
                    // Delete on an already empty box moves focus back one box, so repeated deletes
                    // walk left through the row.
                    if (et.text.isEmpty() && list[position].pre != null) {
                        list[position].pre?.et_verificationCode?.requestFocus()
                    }
                }
                // Returning false leaves the key event unconsumed, so the box still handles delete
                // itself.
                return false
            }
        })
    }

    private fun getCode(): String {
        var code = ""
        // Concatenates box text in list order, which matches on-screen order.
        list.forEach { code += it.current?.et_verificationCode?.text }
        return code
    }

    fun emptyInput() {
        list.forEach {
            it.current?.et_verificationCode?.text = null
        }

        // Assumes the list is non-empty.
        list[0].current?.et_verificationCode?.requestFocus()
    }

}
