/*
 * Shows a failure screen that closes its host activity on its own after a short countdown, or at
 * once when the user taps the button. A one-second timer updates the tip text each tick and
 * finishes the activity on the last tick.
 */
package com.rennenex.delivery.business.delivery.lightning

import androidx.appcompat.widget.AppCompatTextView

import com.rennenex.delivery.R
import com.rennenex.delivery.core.base.BaseFragment
import com.rennenex.delivery.core.vm.BaseViewModel
import com.google.android.material.button.MaterialButton

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import org.koin.androidx.viewmodel.ext.android.viewModel

class LightningFailureFragment : BaseFragment() {
    private val lightningViewModel by viewModel<LightningOrderViewModel>()
    override fun getLayoutRes(): Int {
        return R.layout.fragment_lightning_failure
    }

    override fun getViewModel(): BaseViewModel {
        return lightningViewModel
    }

    override fun initView() {
        // The countdown starts as soon as the view is set up.
        countDownOrder()

        requireView().findViewById<MaterialButton>(R.id.btnKnow)?.setOnClickListener { activity?.finish() }
    }

    private fun countDownOrder() {
        // Emits 1 through 5, the first after one second and then one per second, so the screen
        // closes about five seconds after opening.
        Flowable
            .intervalRange(
                1L, 5L, 1, 1, TimeUnit.SECONDS
            ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<Long> {
                override fun accept(t: Long) {

                    // Turns the tick count into seconds left: ticks 1 to 4 show 4, 3, 2 and 1, and
                    // tick 5 gives 0, which closes the activity.
                    var second = 5 - t
                    if (second == 0L) {
                        // activity is null once the fragment is detached, so a late tick closes
                        // nothing.
                        activity?.finish()
                    }else{
                        // the view may already be gone once the screen was closed early
                        view?.findViewById<AppCompatTextView>(R.id.tvCountDownTips)?.text =
                            "${second}秒后自动关闭"

                    }
                }
            })
    }
}
