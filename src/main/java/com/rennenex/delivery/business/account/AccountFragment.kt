/*
 * Shows the account page: a header with avatar and user name, a row of shortcut items and a list
 * of setting entries. initView sets up the title bar, the header click handlers and the list
 * adapter. onResume calls initUserInfo, which fills the header from the cached account info and
 * then observes the view model's LiveData to build the shortcut row and fill the list. Each entry
 * carries a relative url that is appended to BASE_WEB_URL. A few known paths open native screens
 * through navigation, and all other urls open in the web activity.
 */
package com.rennenex.delivery.business.account

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.navigation.findNavController
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView

import coil.Coil
import coil.request.ImageRequest

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.rennenex.delivery.R
import com.rennenex.delivery.api.BASE_WEB_URL
import com.rennenex.delivery.business.LaunchFragmentDirections
import com.rennenex.delivery.business.web.DiduWebActivity
import com.rennenex.delivery.core.base.BaseFragment
import com.rennenex.delivery.core.vm.BaseViewModel
import com.rennenex.delivery.entity.DriverSetting
import com.rennenex.delivery.ext.initTitleBar
import com.rennenex.delivery.preference_manage.AccountInfoManager
import com.google.android.material.imageview.ShapeableImageView
import com.gyf.immersionbar.ImmersionBar

import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * 我的
 */
class AccountFragment : BaseFragment() {
    /**
     * Injected by Koin, and getViewModel returns this same instance to the base fragment.
     */
    private val mAccountViewModel: AccountViewModel by viewModel()

    /**
     * Binds the lower list of setting entries. A null text or subtitle becomes an empty string, so
     * a recycled row never keeps stale text.
     */
    val mAdapter = object : BaseQuickAdapter<DriverSetting, BaseViewHolder>(R.layout.item_user_cell) {
        override fun convert(holder: BaseViewHolder, item: DriverSetting) {
            holder
                .setText(R.id.tvTitle, item.text ?: "")
                .setText(R.id.tvSubTitle, item.subTitle ?: "")
        }
    }

    override fun getViewModel(): BaseViewModel = mAccountViewModel

    override fun getLayoutRes() = R.layout.fragment_account_v2

    override fun initView() {
        initTitle()
        val ivClick = View.OnClickListener {
            findNavController().navigate(AccountFragmentDirections.actionAccountToUserInfo())
        }
        // The avatar and the name share one listener, and both open the user info screen.
        requireView().findViewById<ShapeableImageView>(R.id.ivAvatar)?.setOnClickListener(ivClick)
        requireView().findViewById<AppCompatTextView>(R.id.tvUserName)?.setOnClickListener(ivClick)

        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val item = mAdapter.getItem(position)
            // The match is made on the full url and ignores case. For example, an item url of
            // "/Driver/Setting" opens the native settings screen, not a web page.
            val url = "${BASE_WEB_URL}${item.url}"
            if (url.contains("/driver/setting", ignoreCase = true))
                findNavController().navigate(LaunchFragmentDirections.actionSettingFragment())
            else
                DiduWebActivity.openWebActivity(requireContext(), url)
        }
    }

    /**
     * Runs on every resume, so the header and items show the latest cached account info and
     * fetched data each time the page returns.
     */
    override fun onResume() {
        super.onResume()
        initUserInfo()
    }

    private fun initUserInfo() {
        val accountInfo = AccountInfoManager.accountInfo
        // When no account info is cached, the header keeps what it showed before, but the item
        // fetch still runs.
        accountInfo?.let {
            requireView().findViewById<ShapeableImageView>(R.id.ivAvatar)?.let { imageView ->
                Coil.imageLoader(imageView.context)
                    .enqueue(ImageRequest.Builder(imageView.context).data(it.avatar).target(imageView).build())
            }
            requireView().findViewById<AppCompatTextView>(R.id.tvUserName)?.text = it.userName
        }
        // Cleared before each fetch so that repeated resumes do not stack duplicate shortcut
        // items.
        requireView().findViewById<LinearLayout>(R.id.llMiddle).removeAllViews()
        mAccountViewModel.fetchUserList().observe(this) { aboutUser ->
            aboutUser?.driveItemOne?.forEach {
                // Inflated without a parent, so the layout params of the item's XML root are
                // dropped and are set by hand below.
                val view = LayoutInflater.from(requireContext()).inflate(R.layout.item_user_middle, null)
                view.findViewById<AppCompatImageView>(R.id.ivItem)?.let { imageView ->
                    Coil.imageLoader(imageView.context)
                        .enqueue(ImageRequest.Builder(imageView.context).data(it.icon).target(imageView).build())
                }
                view.findViewById<AppCompatTextView>(R.id.tvItem)?.text = it.text
                val layoutParams =
                    LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                // Width 0 with weight 1 gives each item an equal share of a horizontal row; for
                // example, four items each take a quarter of the width.
                layoutParams.width = 0
                layoutParams.weight = 1.0f
                view.layoutParams = layoutParams

                val url = "${BASE_WEB_URL}${it.url}"
                view.setOnClickListener { _ ->
                    if (url.contains("/driver/order_list", ignoreCase = true)) {
                        findNavController().navigate(AccountFragmentDirections.actionAccountToTravel())
                    } else {
                        DiduWebActivity.openWebActivity(requireContext(), url)
                    }
                }
                requireView().findViewById<LinearLayout>(R.id.llMiddle).addView(view)
            }
            // A null second group leaves the adapter's previous list in place.
            aboutUser?.driveItemTwo?.let {
                mAdapter.setList(it)
            }
        }
    }

    private fun initTitle() {
        ImmersionBar.with(this)
            .transparentStatusBar()
            .statusBarDarkFont(true)
            .transparentNavigationBar()
            .init()

        requireView().findViewById<LinearLayout>(R.id.titleBar)
            .initTitleBar(
                title = "我的",
                titleColor = R.color.color_2C2C3C,
                leftIcon = R.mipmap.ic_left_back,
                leftBtnClickListener = View.OnClickListener { it.findNavController().popBackStack() },
                showLeftIcon = true,
                barColor = R.color.white,
            )
    }

}
