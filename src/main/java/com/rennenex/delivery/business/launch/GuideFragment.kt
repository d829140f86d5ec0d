/*
 * Shows three guide images as a horizontal pager and, once the last page is reached, an entry area
 * that routes the user onward. A PagerSnapHelper makes the list page one image at a time, a scroll
 * listener shows or hides the entry area, and its click checks the login state. A logged-out user
 * is sent to the login screen. A logged-in one triggers a driver verification fetch, whose
 * observed result picks car selection, the driver-check screen or the main activity, or logs the
 * account out when the result is missing or failed.
 */
package com.rennenex.delivery.business.launch

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

import coil.imageLoader
import coil.request.ImageRequest

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.rennenex.delivery.MainActivity
import com.rennenex.delivery.R
import com.rennenex.delivery.business.auth.LoginActivity
import com.rennenex.delivery.business.auth.carregister.CarRegisterViewModel
import com.rennenex.delivery.core.base.BaseFragment
import com.rennenex.delivery.core.vm.BaseViewModel
import com.rennenex.delivery.entity.DriverVerifyStatusEntity
import com.rennenex.delivery.preference_manage.AccountInfoManager

import org.koin.androidx.viewmodel.ext.android.viewModel

class GuideFragment : BaseFragment() {

    /**
     * Created through Koin for this fragment and handed to BaseFragment by getViewModel.
     */
    private val carRegisterViewModel: CarRegisterViewModel by viewModel()

    override fun getViewModel(): BaseViewModel {
        return carRegisterViewModel
    }

    override fun initView() {
        // Each fling settles on exactly one item, so the list behaves like a pager.
        val pageHelper = PagerSnapHelper()
        pageHelper.attachToRecyclerView(requireView().findViewById(R.id.recyclerView))


        // The items are the three image resource ids, and each page shows one of them.
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter =
            object : BaseQuickAdapter<Int, BaseViewHolder>(
                R.layout.item_main_guid,
                arrayListOf(R.mipmap.icon_guide_one, R.mipmap.icon_guide_two, R.mipmap.icon_guide_three)
            ) {
                override fun convert(holder: BaseViewHolder, item: Int) {
                    val imageView: ImageView = holder.getView<AppCompatImageView>(R.id.ivGuide)
                    // Coil loads the drawable asynchronously and sets it on the page's image view
                    // when it is ready.
                    imageView.context.imageLoader.enqueue(
                        ImageRequest.Builder(imageView.context)
                            .data(item)
                            .target(imageView)
                            .build()
                    )
                }

            }
        // The entry button is only shown on the last guide page, while the list cannot scroll
        // further forward. Pages are bound ahead and kept, so a bind does not tell which is shown.
        requireView().findViewById<RecyclerView>(R.id.recyclerView).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // RecyclerView also calls this with dx and dy of 0 after a layout, so the area gets
            // its first state without a swipe; canScrollHorizontally(1) turns false only when the
            // end of the last page is reached.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                requireView().findViewById<LinearLayout>(R.id.llMain)
                    ?.visibility = if (recyclerView.canScrollHorizontally(1)) View.GONE else View.VISIBLE
            }
        })


        requireView().findViewById<LinearLayout>(R.id.llMain)
            ?.setOnClickListener {
                // 登陆判断
                if (AccountInfoManager.isLogin()) {
                    // Logged in: the click's outcome waits on the verification result observed in
                    // checkDriverStatus.
                    checkDriverStatus()
                } else {
                    startActivity(Intent(activity, LoginActivity::class.java))
                    // Finishing the host activity keeps Back from returning to the guide.
                    activity?.finish()
                }
            }
    }

    /**
     * Each call starts a new fetch and observes the returned LiveData with the fragment itself as
     * owner.
     */
    private fun checkDriverStatus() {
        carRegisterViewModel.fetchDriverVerifyStatus()
            .observe(this@GuideFragment, Observer {
                it?.run {
                    // Only a status of 0 goes on to route by verification state; any other status
                    // logs the account out.
                    when (status) {
                        0 -> {
                            when (data?.res?.verifyStatus) {
                                DriverVerifyStatusEntity.DriverVerifyStatus.NO_VERIFY,
                                DriverVerifyStatusEntity.DriverVerifyStatus.FAILURE -> {
                                    // Unverified or failed drivers go to car selection to
                                    // register.
                                    findNavController().navigate(
                                        GuideFragmentDirections.actionToCarSelect2(
                                        )
                                    )
                                }
                                DriverVerifyStatusEntity.DriverVerifyStatus.SUBMIT,
                                DriverVerifyStatusEntity.DriverVerifyStatus.CHECK_ONE,
                                DriverVerifyStatusEntity.DriverVerifyStatus.CHECK_TWO -> {
                                    // Drivers whose submission is pending review get the
                                    // driver-check screen, which receives the whole response data
                                    // as its argument.
                                    findNavController().navigate(GuideFragmentDirections.actionToDriverCheck2().apply {
                                        setDriverVerifyStatus(data)
                                    })
                                }
                                DriverVerifyStatusEntity.DriverVerifyStatus.VERIFY_SUCCESS -> {
                                    var accountInfo = AccountInfoManager.getAccountInfo()
                                    // The stored status is replaced only when the response carries
                                    // one.
                                    data?.res?.status?.let { accountInfo?.status = it }
                                    // A null truckid is stored as an empty text.
                                    accountInfo?.truckid = data?.res?.truckid ?: ""
                                    // The account info is saved before MainActivity starts, so
                                    // that screen reads the updated status and truckid.
                                    AccountInfoManager.restoreAccountInfo(accountInfo)
                                    startActivity(Intent(activity, MainActivity::class.java))
                                    activity?.finish()
                                }
                                else -> {
                                    // Any other value, including a null verifyStatus, is routed
                                    // like an unverified driver.
                                    findNavController().navigate(
                                        GuideFragmentDirections.actionToCarSelect2(
                                        )
                                    )
                                }
                            }
                        }
                        else -> {
                            AccountInfoManager.logout(requireContext())
                        }
                    }
                } ?: let {
                    // A null result is treated like a failed one.
                    AccountInfoManager.logout(requireContext())
                }
            })


    }

    override fun getLayoutRes(): Int = R.layout.fragment_guid

}
