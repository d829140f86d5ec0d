/*
 * Koin definition function that creates a LightningOrderViewModel backed by the HomeRepository
 * resolved from the scope, the same repository type HomeViewModel also receives.
 */
package com.rennenex.delivery.di

import com.rennenex.delivery.business.delivery.lightning.LightningOrderViewModel
import com.rennenex.delivery.repos.HomeRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object LightningOrderViewModelDefinition : Function2<Scope, DefinitionParameters, LightningOrderViewModel> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): LightningOrderViewModel {
        return LightningOrderViewModel(scope.get<HomeRepository>())
    }
}
