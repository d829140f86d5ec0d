/*
 * Shared view model type used by the bank screens; it adds nothing to BaseViewModel.
 */
package com.rennenex.delivery.business.wallet.bank

import com.rennenex.delivery.core.vm.BaseViewModel

class BankViewModel : BaseViewModel()
