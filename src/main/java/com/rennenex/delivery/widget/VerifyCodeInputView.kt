/*
 * Collects a six-digit code typed into six edit boxes inflated from a layout. Each box has one
 * text-change subscription that records its text in a shared map, moves focus to the next box
 * after one character, and passes the joined code to the registered callback once all six boxes
 * hold text. When the context is an AppCompatActivity, the view observes that activity's
 * lifecycle, so its destroy event disposes every subscription and hides the keyboard.
 */
package com.rennenex.delivery.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatEditText
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.rennenex.delivery.R
import com.rennenex.delivery.ext.hideKeyboard
import com.jakewharton.rxbinding4.widget.RxTextView
import io.reactivex.rxjava3.disposables.Disposable

class VerifyCodeInputView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), LifecycleObserver {

    /**
     * Holds one subscription per box, filled in initFocusChanges and disposed in onDestroy.
     */
    private var mDisposables: MutableList<Disposable>? = null

    /**
     * Stays null until setVerifyCodeCallback is called, so a complete code typed before then is
     * not delivered.
     */
    private var callBack: ((String) -> Unit)? = null

    /**
     * Maps each box to its latest text. mutableMapOf keeps insertion order, so the values come out
     * from editOne to editSix.
     */
    private var editMap: MutableMap<AppCompatEditText, CharSequence>? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_verify_code, this)
        (context as? AppCompatActivity)?.lifecycle?.addObserver(this)
        // Both collections must exist before initFocusChanges runs, because it writes to them
        // through safe calls that would otherwise do nothing.
        editMap = mutableMapOf()
        mDisposables = mutableListOf()
        initFocusChanges()
    }

    private fun initFocusChanges() {
        findViewById<AppCompatEditText>(R.id.editOne).text?.clear()
        findViewById<AppCompatEditText>(R.id.editOne).requestFocus()
        editMap?.let {
            // Seeding all six boxes here fixes their order in the map before any text arrives.
            it[findViewById(R.id.editOne)] = ""
            it[findViewById(R.id.editTwo)] = ""
            it[findViewById(R.id.editThree)] = ""
            it[findViewById(R.id.editFour)] = ""
            it[findViewById(R.id.editFive)] = ""
            it[findViewById(R.id.editSix)] = ""
        }
        mDisposables?.add(editRequestFocus(findViewById(R.id.editOne), findViewById(R.id.editTwo)))
        mDisposables?.add(editRequestFocus(findViewById(R.id.editTwo), findViewById(R.id.editThree)))
        mDisposables?.add(
            editRequestFocus(
                findViewById(R.id.editThree),
                findViewById(R.id.editFour)
            )
        )
        mDisposables?.add(
            editRequestFocus(
                findViewById(R.id.editFour),
                findViewById(R.id.editFive)
            )
        )
        mDisposables?.add(
            editRequestFocus(
                findViewById(R.id.editFive),
                findViewById(R.id.editSix)
            )
        )
        mDisposables?.add(editRequestFocus(findViewById(R.id.editSix)))

    }

    /**
     * Stores each change of lastEditText in editMap. One character moves focus to nextEditText. The
     * last box passes no nextEditText, so focus stays put.
     */
    private fun editRequestFocus(
        lastEditText: AppCompatEditText,
        nextEditText: AppCompatEditText? = null
    ): Disposable {
        // Skipping the initial value keeps the text present at subscription time from being
        // handled as a change.
        return RxTextView.textChanges(lastEditText)
            .skipInitialValue()//跳过第一次
            .subscribe { sequence: CharSequence ->
                editMap!![lastEditText] = sequence
                if (sequence.length == 1) {
                    nextEditText?.requestFocus()
                }
                // Counts the boxes that hold text. For example, digits 1 to 6 typed in order give
                // six values joined as "123456", while clearing any one box leaves five and no
                // callback. Once all six are full, every further change fires the callback again.
                val filledValues = editMap?.values?.filter { !TextUtils.isEmpty(it) }
                filledValues?.let {
                    if (it.size == 6) {
                        callBack?.invoke(it.joinToString(""))
                    }
                }
            }
    }

    fun setVerifyCodeCallback(callback: (String) -> Unit) {
        callBack = callback
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        mDisposables?.run {
            if (isNotEmpty()) forEach { disposable ->
                if (disposable != null) {
                    if (!disposable.isDisposed) {
                        disposable.dispose()
                    }
                }
            }
        }

        hideKeyboard(this)
    }
}
