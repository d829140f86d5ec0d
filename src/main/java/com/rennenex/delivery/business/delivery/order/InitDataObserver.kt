/*
 * Reacts to order-listener events for the order shown by OrderDetailFragment, branching on the
 * event's ServiceOrderType: API refetches the order detail, SERVER_ORDER relabels and reveals the
 * start-service slider, the two photo-reminder types fill and show the reminder dialog, and
 * ORDER_POINTS plays a points effect. The observer keeps no state of its own and reads and writes
 * fragment fields directly; mPhotographType records which reminder is showing, so a plain reminder
 * never replaces a forced one. Every branch except API calls requireView, so events must arrive
 * while the fragment has a view.
 */
package com.rennenex.delivery.business.delivery.order

import android.os.CountDownTimer
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import com.rennenex.delivery.R
import com.rennenex.delivery.entity.ListenOrderParams
import com.rennenex.delivery.entity.WebSocketOrderInfo
import com.rennenex.delivery.utils.ShowJiFenTeXiao
import com.rennenex.delivery.widget.LoadAwaySlideUnlockView

class InitDataObserver(
    private val fragment: OrderDetailFragment
) : Observer<Pair<ListenOrderParams.ServiceOrderType, WebSocketOrderInfo?>?> {
    override fun onChanged(value: Pair<ListenOrderParams.ServiceOrderType, WebSocketOrderInfo?>?) {
        // 检查监听器数据合理性
        if (value == null) {
            return
        }
        // Events for other orders are dropped; a null payload gives a null orderid, which
        // TextUtils.equals treats as matching only when orderId is also null.
        if (!TextUtils.equals(value.second?.orderid, fragment.orderId)) {
            return
        }

        // 根据不同类型做出不同修改
        if (value.first == ListenOrderParams.ServiceOrderType.API) {
            // ------ 监听类型为页面数据修改情况 ------
            // 刷新订单数据
            fragment.homeViewModel.fetchOrderDetail(fragment.orderId)
        } else if (value.first == ListenOrderParams.ServiceOrderType.SERVER_ORDER) {
            // ------ 监听类型为服务按钮显示情况 ------
            if (value.second?.flag != null && value.second!!.flag != 0) {
                // 显示底部栏高度
                fragment.requireView().findViewById<View>(R.id.v_orderDetailBottomSpace)?.visibility = View.VISIBLE
                // 更新按钮数据
                fragment.requireView().findViewById<LoadAwaySlideUnlockView>(R.id.btn_start_service).text = value.second!!.title
                // Reached only for a non-null, nonzero flag; otherwise the slider and
                // newServerType stay unchanged.
                fragment.requireView().findViewById<LoadAwaySlideUnlockView>(R.id.btn_start_service).visibility = View.VISIBLE
                // 记录新的服务类型
                fragment.newServerType = value.first
            }
        } else if (value.first == ListenOrderParams.ServiceOrderType.REMIND_PHOTO) {
            // ------ 监听类型为提醒拍照 ------
            if (fragment.mPhotographTipsDialogFlag && fragment.mPhotographType == ListenOrderParams.ServiceOrderType.UNKNOWN) { // 没有之前的提醒记录
                // 设置提醒类型
                fragment.mPhotographType = ListenOrderParams.ServiceOrderType.REMIND_PHOTO
                // 修改提醒内容
                fragment.requireView().findViewById<TextView>(R.id.tv_orderDetailPhotographTipsDialogContent).text = value.second?.title
                // 显示可关闭的提醒弹窗
                fragment.requireView().findViewById<TextView>(R.id.tv_btn_orderPhotographTipsDialogCancel).text = "关闭"
                // Shown only if mPhotographTipsDialogFlag is set and no reminder is recorded;
                // while REMIND_PHOTO stays recorded it blocks repeats, though a forced reminder
                // may still take over.
                fragment.requireView().findViewById<ConstraintLayout>(R.id.cl_orderDetailCallMobileBox).visibility = View.VISIBLE
                fragment.requireView().findViewById<ConstraintLayout>(R.id.cl_orderDetailPhotographTipsDialog).visibility = View.VISIBLE
            }
        } else if (value.first == ListenOrderParams.ServiceOrderType.REMIND_FORCE_PHOTO) {
            // ------ 监听类型为强制提醒拍照 ------
            if (fragment.mPhotographTipsDialogFlag && (fragment.mPhotographType == ListenOrderParams.ServiceOrderType.UNKNOWN || fragment.mPhotographType == ListenOrderParams.ServiceOrderType.REMIND_PHOTO)) { // 只针对没有记录或者是普通提醒的记录进行更新数据
                // 设置类型
                fragment.mPhotographType = ListenOrderParams.ServiceOrderType.REMIND_FORCE_PHOTO
                // 更新提醒内容
                fragment.requireView().findViewById<TextView>(R.id.tv_orderDetailPhotographTipsDialogContent).text = "【" + value.second?.address + "】" + value.second?.title
                // 关闭按钮需倒计时结束后才可用
                fragment.requireView().findViewById<TextView>(R.id.tv_btn_orderPhotographTipsDialogCancel).text = "N秒后可关闭"
                // An already running timer is kept, so repeated forced reminders do not restart
                // the lock; mPhotographCancelFlag stays false until it finishes.
                if (fragment.mPhotographCancelCountDownTimer == null) {
                    fragment.mPhotographCancelFlag = false
                    // Runs 30000 ms with 1000 ms ticks; onTick shows whole seconds by integer
                    // division, e.g. 29400 ms gives 29.
                    fragment.mPhotographCancelCountDownTimer = object : CountDownTimer(30000, 1000) {
                        override fun onFinish() {
                            fragment.requireView().findViewById<TextView>(R.id.tv_btn_orderPhotographTipsDialogCancel)?.text = "关闭"
                            // Nulling the timer lets a later forced reminder start a fresh
                            // countdown, and the flag marks the lock as over.
                            fragment.mPhotographCancelCountDownTimer = null
                            fragment.mPhotographCancelFlag = true
                        }
                        override fun onTick(millisUntilFinished: Long) {
                            fragment.requireView().findViewById<TextView>(R.id.tv_btn_orderPhotographTipsDialogCancel)?.text = (millisUntilFinished / 1000).toString() +"秒后可关闭"
                        }
                    }
                    fragment.mPhotographCancelCountDownTimer!!.start()
                }
                fragment.requireView().findViewById<ConstraintLayout>(R.id.cl_orderDetailCallMobileBox).visibility = View.VISIBLE
                fragment.requireView().findViewById<ConstraintLayout>(R.id.cl_orderDetailPhotographTipsDialog).visibility = View.VISIBLE
            }
        } else if (value.first == ListenOrderParams.ServiceOrderType.ORDER_POINTS) {
            // ------ 监听类型为订单积分选项 ------
            value.second?.points?.let {
                // Nothing happens when points is null; otherwise it is converted with toInt and
                // shown against the big box and start-service button.
                ShowJiFenTeXiao.showJiFenTeXiao(fragment.requireContext(),
                    fragment.requireView().findViewById(R.id.cl_orderDetailBigBox),
                    fragment.requireView().findViewById(R.id.btn_start_service),
                    it.toInt()
                )
            }
        }
    }
}
