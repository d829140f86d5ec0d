/*
 * Shows a three-page guide that swipes one page at a time, then routes the user from its start
 * button. A signed-out user goes to LoginActivity. A signed-in user gets a driver verification
 * status from CommonViewModel. That status sends them to CarRegisterActivity with a step index, or
 * to MainActivity after the saved account takes the fresh status and truck id. Every route and
 * every failure path ends this activity or logs out.
 */
package com.rennenex.delivery.business.launch

import android.content.Intent
import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

import coil.imageLoader
import coil.request.ImageRequest

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.rennenex.delivery.MainActivity
import com.rennenex.delivery.R
import com.rennenex.delivery.business.auth.LoginActivity
import com.rennenex.delivery.business.auth.carregister.CarRegisterActivity
import com.rennenex.delivery.business.launch.model.CommonViewModel
import com.rennenex.delivery.core.base.BaseVMActivity
import com.rennenex.delivery.core.vm.BaseViewModel
import com.rennenex.delivery.entity.DriverVerifyStatusEntity
import com.rennenex.delivery.preference_manage.AccountInfoManager
import com.rennenex.delivery.preference_manage.FirstOpenFlagManager

import kotlinx.android.synthetic.main.activity_guide.*

import org.koin.androidx.viewmodel.ext.android.viewModel

class GuideActivity : BaseVMActivity() {
    private val commonViewModel: CommonViewModel by viewModel()
    override fun getViewModel(): BaseViewModel = commonViewModel

    override fun getLayoutId() = R.layout.activity_guide
    override fun initView() {
        FirstOpenFlagManager.restoreFlag(26.toString())
        val guideImage = arrayListOf(R.mipmap.icon_guide_one, R.mipmap.icon_guide_two, R.mipmap.icon_guide_three)
        // The snap helper makes each fling settle on exactly one full page instead of stopping
        // between images.
        val pagerSnapHelper = PagerSnapHelper()
        pagerSnapHelper.attachToRecyclerView(rv_guideList)
        rv_guideList.adapter = object : BaseQuickAdapter<Int, BaseViewHolder>(R.layout.item_main_guid, guideImage) {
            override fun convert(holder: BaseViewHolder, item: Int) {
                val ivGuide = holder.getView<AppCompatImageView>(R.id.ivGuide)
                // Each page's image is a drawable resource id that Coil loads asynchronously into
                // the holder's view.
                ivGuide.context.imageLoader.enqueue(
                    ImageRequest.Builder(ivGuide.context).data(item).target(ivGuide).build()
                )
            }
        }
        // The start button shows while the last page is on screen (the list cannot scroll further
        // forward). Pages are bound ahead and kept, so a bind does not tell which one is shown.
        rv_guideList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                ll_guideBtn.visibility = if (recyclerView.canScrollHorizontally(1)) View.GONE else View.VISIBLE
            }
        })
        ll_guideBtn.setOnClickListener {
            // Signed-out users skip the status request entirely and land on the login screen.
            if (AccountInfoManager.isLogin()) {
                checkDriverStatus()
            } else {
                startActivity(Intent(this, LoginActivity::class.java))
                finish()
            }
        }
    }

    private fun checkDriverStatus() {
        // Each click starts a new status request and observes its LiveData for this activity's
        // lifecycle.
        commonViewModel.driverStatus().observe(this, Observer {
            if (it != null) {
                // A non-zero response status or a null result logs the user out instead of
                // routing.
                if (it.status == 0) {
                    // A missing verifyStatus, like any unlisted value, falls to the else branch
                    // and opens registration at AUTH_0.
                    when (it.data?.res?.verifyStatus) {
                        DriverVerifyStatusEntity.DriverVerifyStatus.NO_VERIFY -> {
                            goCarRegisterActivity(CarRegisterActivity.AUTH_0)
                        }
                        // Submitted, failed and both review states all reopen registration at the
                        // AUTH_4 step.
                        DriverVerifyStatusEntity.DriverVerifyStatus.SUBMIT,
                        DriverVerifyStatusEntity.DriverVerifyStatus.FAILURE,
                        DriverVerifyStatusEntity.DriverVerifyStatus.CHECK_ONE,
                        DriverVerifyStatusEntity.DriverVerifyStatus.CHECK_TWO -> {
                            goCarRegisterActivity(CarRegisterActivity.AUTH_4)

                        }
                        DriverVerifyStatusEntity.DriverVerifyStatus.VERIFY_SUCCESS -> {
                            val info = AccountInfoManager.getAccountInfo()
                            // The saved status is kept when the response omits one, but truckid
                            // becomes an empty string when it is absent.
                            it.data?.res?.status?.let { status -> info?.status = status }
                            info?.truckid = it.data?.res?.truckid ?: ""
                            // The updated account is written back before MainActivity starts, so
                            // the next screen reads the new values.
                            AccountInfoManager.restoreAccountInfo(info)
                            startActivity(Intent(this, MainActivity::class.java))
                            finish()
                        }
                        else -> {
                            goCarRegisterActivity(CarRegisterActivity.AUTH_0)

                        }
                    }
                } else {
                    AccountInfoManager.logout(this)

                }
            } else {
                AccountInfoManager.logout(this)

            }
        })
    }

    private fun goCarRegisterActivity(index:Int) {
        val intent = Intent(this, CarRegisterActivity::class.java)
        // The registration screen gets the chosen step under the "index" extra.
        intent.putExtra("index",index)
        startActivity(intent)
        finish()
    }

}
