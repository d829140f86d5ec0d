/*
 * Koin definition function returning a new BankViewModel built with no dependencies; neither the
 * scope nor the definition parameters are read.
 */
package com.rennenex.delivery.di

import com.rennenex.delivery.business.wallet.bank.BankViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object BankViewModelDefinition : Function2<Scope, DefinitionParameters, BankViewModel> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): BankViewModel {
        return BankViewModel()
    }
}
