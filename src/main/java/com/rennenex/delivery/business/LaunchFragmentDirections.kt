/*
 * Supplies navigation directions for the launch screen. Two of them wrap a resource id in an
 * action-only direction; the settings direction is taken from the account screen's directions.
 */
package com.rennenex.delivery.business

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.rennenex.delivery.R
import com.rennenex.delivery.business.account.AccountFragmentDirections

class LaunchFragmentDirections private constructor() {
    companion object {
        fun actionMainToMessageFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.actionMainToMessage)


        fun actionAccountFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.navigation_account)

        fun actionSettingFragment(): NavDirections = AccountFragmentDirections.actionAccountToSetting()

    }
}
