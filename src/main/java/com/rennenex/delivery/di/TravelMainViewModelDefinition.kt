/*
 * Koin definition function that returns a TravelMainViewModel wired to the TravelRepository found
 * in the given scope; the definition parameters are not used in construction.
 */
package com.rennenex.delivery.di

import com.rennenex.delivery.business.travels.TravelMainViewModel
import com.rennenex.delivery.repos.TravelRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object TravelMainViewModelDefinition : Function2<Scope, DefinitionParameters, TravelMainViewModel> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): TravelMainViewModel {
        return TravelMainViewModel(scope.get<TravelRepository>())
    }
}
