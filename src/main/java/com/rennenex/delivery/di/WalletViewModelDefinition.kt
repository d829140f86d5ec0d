/*
 * Koin definition function producing a WalletViewModel from the WalletRepository resolved in the
 * scope; if no repository definition is reachable, the lookup throws instead.
 */
package com.rennenex.delivery.di

import com.rennenex.delivery.business.wallet.WalletViewModel
import com.rennenex.delivery.repos.WalletRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object WalletViewModelDefinition : Function2<Scope, DefinitionParameters, WalletViewModel> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): WalletViewModel {
        return WalletViewModel(scope.get<WalletRepository>())
    }
}
