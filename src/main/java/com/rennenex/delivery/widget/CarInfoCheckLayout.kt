/*
 * Draws a five-step progress strip. A type value from XML or from setType marks steps one through
 * type+1 by text color and checkbox, and colors the connector lines between the marked steps.
 * setType always resets everything through setDefaultStyle before marking again, so it can be
 * called in any order and a lower type clears the higher steps. Any value outside 0..3, negatives
 * included, marks all five steps.
 */
package com.rennenex.delivery.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.rennenex.delivery.R

class CarInfoCheckLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * The child layout is inflated into this view before the attribute is read, because setType
     * finds its views with findViewById and would fail on an empty layout.
     */
    init {
        LayoutInflater.from(context).run {
            inflate(R.layout.layout_car_info_check, this@CarInfoCheckLayout)
            // checkType defaults to 0 when absent, so a layout that omits it shows just the first
            // step marked.
            context.obtainStyledAttributes(attrs, R.styleable.CarInfoCheckLayout).let {
                // 读取样式中的第一个属性作为类型
                val type = it.getInteger(R.styleable.CarInfoCheckLayout_checkType, 0)
                // The TypedArray is recycled as soon as the int is read; setType needs only that
                // value.
                it.recycle()
                setType(type)
            }
        }

    }

    /**
     * Type n in 0..3 marks n+1 steps and n lines. For example, type 2 marks tvOne to tvThree,
     * cbOne to cbThree, and lineOne and lineTwo. Each case lists its views by hand, so adding a
     * step means editing every case and setDefaultStyle.
     */
    fun setType(type: Int) {
        setDefaultStyle()
        when (type) {
            0 -> {
                select(findViewById<AppCompatTextView>(R.id.tvOne), true)
                findViewById<AppCompatCheckBox>(R.id.cbOne).isChecked = true
            }

            1 -> {
                select(findViewById<AppCompatTextView>(R.id.tvOne), true)
                select(findViewById<AppCompatTextView>(R.id.tvTwo), true)
                findViewById<AppCompatCheckBox>(R.id.cbOne).isChecked = true
                findViewById<AppCompatCheckBox>(R.id.cbTwo).isChecked = true
                lineColor(findViewById<View>(R.id.lineOne), true)

            }

            2 -> {
                select(findViewById<AppCompatTextView>(R.id.tvOne), true)
                select(findViewById<AppCompatTextView>(R.id.tvTwo), true)
                select(findViewById<AppCompatTextView>(R.id.tvThree), true)

                findViewById<AppCompatCheckBox>(R.id.cbOne).isChecked = true
                findViewById<AppCompatCheckBox>(R.id.cbTwo).isChecked = true
                findViewById<AppCompatCheckBox>(R.id.cbThree).isChecked = true

                lineColor(findViewById<View>(R.id.lineOne), true)
                lineColor(findViewById<View>(R.id.lineTwo), true)
            }

            3 -> {
                select(findViewById<AppCompatTextView>(R.id.tvOne), true)
                select(findViewById<AppCompatTextView>(R.id.tvTwo), true)
                select(findViewById<AppCompatTextView>(R.id.tvThree), true)
                select(findViewById<AppCompatTextView>(R.id.tvFour), true)

                findViewById<AppCompatCheckBox>(R.id.cbOne).isChecked = true
                findViewById<AppCompatCheckBox>(R.id.cbTwo).isChecked = true
                findViewById<AppCompatCheckBox>(R.id.cbThree).isChecked = true
                findViewById<AppCompatCheckBox>(R.id.cbFour).isChecked = true

                lineColor(findViewById<View>(R.id.lineOne), true)
                lineColor(findViewById<View>(R.id.lineTwo), true)
                lineColor(findViewById<View>(R.id.lineThree), true)
            }

            else -> {
                // Reached by 4 and by any value outside 0..3, such as -1 or 9, so all five steps
                // and all four lines are marked.
                select(findViewById<AppCompatTextView>(R.id.tvOne), true)
                select(findViewById<AppCompatTextView>(R.id.tvTwo), true)
                select(findViewById<AppCompatTextView>(R.id.tvThree), true)
                select(findViewById<AppCompatTextView>(R.id.tvFour), true)
                select(findViewById<AppCompatTextView>(R.id.tvFive), true)

                findViewById<AppCompatCheckBox>(R.id.cbOne).isChecked = true
                findViewById<AppCompatCheckBox>(R.id.cbTwo).isChecked = true
                findViewById<AppCompatCheckBox>(R.id.cbThree).isChecked = true
                findViewById<AppCompatCheckBox>(R.id.cbFour).isChecked = true
                findViewById<AppCompatCheckBox>(R.id.cbFive).isChecked = true

                lineColor(findViewById<View>(R.id.lineOne), true)
                lineColor(findViewById<View>(R.id.lineTwo), true)
                lineColor(findViewById<View>(R.id.lineThree), true)
                lineColor(findViewById<View>(R.id.lineFour), true)
            }
        }

    }

    /**
     * Clears five texts, five checkboxes and four lines. There is one line fewer than steps
     * because each line sits between two steps.
     */
    private fun setDefaultStyle() {
        select(findViewById<AppCompatTextView>(R.id.tvOne), false)
        select(findViewById<AppCompatTextView>(R.id.tvTwo), false)
        select(findViewById<AppCompatTextView>(R.id.tvThree), false)
        select(findViewById<AppCompatTextView>(R.id.tvFour), false)
        select(findViewById<AppCompatTextView>(R.id.tvFive), false)

        findViewById<AppCompatCheckBox>(R.id.cbOne).isChecked = false
        findViewById<AppCompatCheckBox>(R.id.cbTwo).isChecked = false
        findViewById<AppCompatCheckBox>(R.id.cbThree).isChecked = false
        findViewById<AppCompatCheckBox>(R.id.cbFour).isChecked = false
        findViewById<AppCompatCheckBox>(R.id.cbFive).isChecked = false

        lineColor(findViewById<View>(R.id.lineOne), false)
        lineColor(findViewById<View>(R.id.lineTwo), false)
        lineColor(findViewById<View>(R.id.lineThree), false)
        lineColor(findViewById<View>(R.id.lineFour), false)

    }

    private fun setBig(one: AppCompatCheckBox, two: AppCompatCheckBox) {

    }

    /**
     * Marking shows through text color alone; size and typeface stay as the layout set them.
     */
    private fun select(tv: AppCompatTextView, marked: Boolean) {
        tv.setTextColor(
            ContextCompat.getColor(
                tv.context,
                if (marked) R.color.colorOnPrimary else R.color.color_2C2C3C
            )
        )
    }

    /**
     * This replaces the view's whole background with a color resource loaded as a drawable. Any
     * background set in XML is lost on the first call, which init already makes through setType.
     */
    private fun lineColor(view: View, marked: Boolean) {
        view.background = ContextCompat.getDrawable(
            view.context,
            if (marked) R.color.colorOnPrimary else R.color.color_F1F1F1
        )
    }
}
