/*
 * Hosts the travel pages. A ViewPager holds one TravelChildFragment per TravelStatusEnum value and
 * is linked to a TabLayout whose titles are each value's intro. A back button pops the navigation
 * stack. The view model is the HomeViewModel shared with the hosting activity.
 */
package com.rennenex.delivery.business.travels

import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.ViewModelStoreOwner
import androidx.navigation.fragment.findNavController
import androidx.viewpager.widget.ViewPager
import com.rennenex.delivery.R
import com.rennenex.delivery.business.home.HomeViewModel
import com.rennenex.delivery.core.base.BaseFragment
import com.rennenex.delivery.core.vm.BaseViewModel
import com.google.android.material.tabs.TabLayout
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

/**
 * 出行主页面
 */
class TravelMainFragment : BaseFragment() {

    //共享vm
    private val homeViewModel: HomeViewModel by sharedViewModel(from = { activity as ViewModelStoreOwner })

    override fun getViewModel(): BaseViewModel = homeViewModel

    override fun getLayoutRes(): Int {
        return R.layout.activity_travel_main
    }

    override fun initView() {
            requireView().findViewById<ViewPager>(R.id.vp_container)?.also {
                // Pages within two positions of the current one stay created, so switching to them
                // does not rebuild their views.
                it.offscreenPageLimit = 2
                // childFragmentManager makes the pages children of this fragment, which lets their
                // findNavController reach this screen's navigation host.
                it.adapter = InnerPagerAdapter(childFragmentManager)
                requireView().findViewById<TabLayout>(R.id.tl_travel)?.setupWithViewPager(it)
            }
        requireView().findViewById<AppCompatImageView>(R.id.btn_back)?.setOnClickListener {
            findNavController().popBackStack()
        }
    }

    /**
     * With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page is resumed. Pages are
     * built through newInstance so their status survives recreation in arguments.
     */
    private class InnerPagerAdapter(fm:FragmentManager) : FragmentPagerAdapter(fm,FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        override fun getCount(): Int =TravelStatusEnum.values().size
        override fun getItem(position:Int): Fragment =
            TravelChildFragment.newInstance(TravelStatusEnum.values()[position])

        /**
         * Titles use the same enum order as getItem, so the tab at position i matches the page at
         * position i.
         */
        override fun getPageTitle(position: Int)=TravelStatusEnum.values()[position].intro
    }
}
