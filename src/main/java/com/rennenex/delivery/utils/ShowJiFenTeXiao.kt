/*
 * Shows a rising, fading "+N points" label over a view for two seconds and then removes it. Both
 * overloads add the label invisible to parentView and drive it with a CountDownTimer. The first
 * tick places and reveals it, later ticks move it up and fade it, and onFinish removes it. The
 * shared isShow flag lets only one label show at a time.
 */
package com.rennenex.delivery.utils

import android.content.Context
import android.os.CountDownTimer
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.rennenex.delivery.R

object ShowJiFenTeXiao {
    private const val TAG = "ShowJiFenTeXiao"

    private const val viewHeight = 52
    private const val viewWidth = 250
    /**
     * Shared by both overloads: while it is true, new requests are dropped, and the callback
     * overload still runs its callback.
     */
    private var isShow = false

    //动画类
    //自己的view 和父布局
    fun showJiFenTeXiao(context: Context, parentView: ConstraintLayout, baseView: View, point: Int) {
        if (!isShow && point > 0) {
            isShow = true
            val itemView = LayoutInflater.from(context).inflate(R.layout.item_jifen_texiao, null)
            val tv = itemView.findViewById<TextView>(R.id.tv_itemJiFenTeXiao)
            tv.text = "+ ${point}积分"
            itemView.visibility = View.INVISIBLE
            parentView.addView(itemView)
            object : CountDownTimer(2000, 100) {
                override fun onTick(millisUntilFinished: Long) {

                    //第一次tick时定位到baseView上方并显示
                    if (itemView.visibility == View.INVISIBLE) {
                        // The label sits at x = baseView.width minus its own width, with its
                        // bottom edge at baseView.top; the layout measures sizes before the first
                        // tick.
                        itemView.x = ((baseView.width - itemView.width) / 1f)
                        itemView.y = ((baseView.top - itemView.height) / 1f)
                        itemView.visibility = View.VISIBLE
                    }
                    // The label rises 15 px per tick; at 100 ms ticks over 2000 ms that is up to
                    // about 300 px.
                    itemView.y = (itemView.y - 15)
                    // Integer division steps t down in tenths: 1850 ms gives 9, so t is 0.9; 1350
                    // ms gives t 0.6, so alpha becomes 0.7; 150 ms gives 0.0, so alpha becomes
                    // 0.1.
                    val t: Float = (millisUntilFinished / 200).toFloat() / 10f
                    if (t - 0.7 < 0) {
                        itemView.alpha = 0.1f+t
                    }
                    Log.e(TAG, "t:${t}")
                }

                override fun onFinish() {
                    itemView.visibility = View.GONE
                    // The parent is the parentView the label was added to; the flag is reset only
                    // after removal, so the next label can show.
                    val parent = itemView.parent as ViewGroup
                    parent.removeView(itemView)
                    isShow = false
                }

            }.start()
        }
    }

    fun showJiFenTeXiao(
        context: Context,
        parentView: ConstraintLayout,
        baseView: View,
        point: Int,
        callBack: () -> Unit
    ) {
        if (!isShow&& point > 0) {
            isShow = true
            val itemView = LayoutInflater.from(context).inflate(R.layout.item_jifen_texiao, null)
            val tv = itemView.findViewById<TextView>(R.id.tv_itemJiFenTeXiao)
            tv.text = "+ ${point}积分"
            itemView.visibility = View.INVISIBLE
            parentView.addView(itemView)
            object : CountDownTimer(2000, 100) {
                override fun onTick(millisUntilFinished: Long) {
                    //第一次tick时水平居中于baseView并显示
                    if (itemView.visibility == View.INVISIBLE) {
                        itemView.x = (baseView.width - itemView.width) / 2f
                        itemView.y = baseView.top.toFloat()
                        itemView.visibility = View.VISIBLE

                    }

                    itemView.y = (itemView.y - 15)
                    val t: Float = (millisUntilFinished / 200).toFloat() / 10f

                    // Fading starts under 0.5: at 900 ms t is 0.4 and alpha 0.8; at the end it is
                    // 0.4.
                    if (t - 0.5f < 0) {
                        itemView.alpha = 0.4f+t
                    }
                }

                override fun onFinish() {
                    itemView.visibility = View.GONE
                    val parent = itemView.parent as ViewGroup
                    parent.removeView(itemView)
                    isShow = false
                    callBack()
                }

            }.start()
        } else {
            // When skipped, the callback still runs at once, so callers get exactly one callback
            // per call.
            callBack()
        }
    }

    /**
     * Writes a view's size and position fields to the error log under TAG.
     */
    private fun showLog(baseView: View,name: String = "baseView") {
        Log.e(TAG, "****************************************")
        Log.e(TAG, "${name}.width：${baseView.width}")
        Log.e(TAG, "${name}.height：${baseView.height}")
        Log.e(TAG, "${name}.x：${baseView.x}")
        Log.e(TAG, "${name}.y：${baseView.y}")
        Log.e(TAG, "${name}.left：${baseView.left}")
        Log.e(TAG, "${name}.right：${baseView.right}")
        Log.e(TAG, "${name}.top：${baseView.top}")
        Log.e(TAG, "${name}.bottom：${baseView.bottom}")
    }
}
