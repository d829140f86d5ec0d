/*
 * Hosts the wallet screen. A ViewPager shows one WalletListFragment per WalletEnum value and stays
 * in sync with a TabLayout in both directions. Tapping a tab sets the pager's current item, and a
 * swipe selects the matching tab only when it is not already selected. Reselecting the tab at
 * position 1 opens InputTypeSwitchDialog, and the card button navigates through the generated
 * wallet action. Every view is looked up through the fragment's view, so if that view is null, the
 * lookups return null and the wiring does not happen.
 */
package com.rennenex.delivery.business.wallet

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.navigation.fragment.findNavController
import androidx.viewpager.widget.ViewPager

import com.rennenex.delivery.R
import com.rennenex.delivery.business.wallet.dialog.InputTypeSwitchDialog
import com.rennenex.delivery.business.wallet.model.WalletEnum
import com.rennenex.delivery.core.base.BaseFragment
import com.rennenex.delivery.core.vm.BaseViewModel
import com.google.android.material.tabs.TabLayout

import androidx.appcompat.widget.AppCompatTextView

import org.koin.androidx.viewmodel.ext.android.viewModel

class WalletFragment : BaseFragment() {

    /**
     * Koin supplies this view model, and getViewModel passes it to the base class.
     */
    private val walletViewModel: WalletViewModel by viewModel()

    override fun getViewModel(): BaseViewModel {
        return walletViewModel
    }

    override fun initView() {
        // 设置TabLayout和ViewPager
        val viewPager = view?.findViewById<ViewPager>(R.id.viewPager).apply {
            // childFragmentManager ties the page fragments to this fragment rather than to the
            // activity.
            this?.adapter = WalletPagerAdapter(childFragmentManager)
            this?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

                }

                // Swiping to a page selects the matching tab; a tap has selected it already, and
                // selecting it again would fire the reselect handler.
                override fun onPageSelected(position: Int) {
                    val tabLayout = view?.findViewById<TabLayout>(R.id.tabLayout)
                    if (tabLayout?.selectedTabPosition != position)
                        tabLayout?.selectTab(tabLayout.getTabAt(position))
                }

                override fun onPageScrollStateChanged(state: Int) {

                }
            })
        }

        val tabLayout = view?.findViewById<TabLayout>(R.id.tabLayout).apply {
            this?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {

                override fun onTabSelected(tab: TabLayout.Tab) {
                    // Setting currentItem fires onPageSelected, and that method's position check
                    // keeps the selection from bouncing back to the tab.
                    view?.findViewById<ViewPager>(R.id.viewPager)?.currentItem = tab.position
                }

                override fun onTabUnselected(tab: TabLayout.Tab) {

                }

                // Only position 1 reacts to reselection; because pages follow WalletEnum order,
                // this is the page for the second enum value.
                override fun onTabReselected(tab: TabLayout.Tab?) {
                    if (tab?.position == 1) {
                        showSwitchCreditType()
                    }
                }
            })
        }
    }

    override fun initData() {
        super.initData()
        // Navigates using the generated actionWallet direction from the nav graph.
        view?.findViewById<AppCompatTextView>(R.id.btn_card)?.setOnClickListener {
            val action = WalletFragmentDirections.actionWallet()
            findNavController().navigate(action)
        }
    }

    private fun showSwitchCreditType() {
        val dialog = InputTypeSwitchDialog()
        dialog.show(childFragmentManager, "InputTypeSwitchDialog")
    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_wallet
    }

    // ViewPager适配器
    private class WalletPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        /**
         * The page count follows WalletEnum, so a new enum value adds a page. With
         * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page reaches RESUMED.
         */
        override fun getCount(): Int = WalletEnum.values().size

        override fun getItem(position: Int): Fragment {
            // The position indexes WalletEnum.values() directly, so page order matches declaration
            // order; for example, position 0 is the first enum value.
            return WalletListFragment.newInstance(WalletEnum.values()[position])
        }
    }

}
