/*
 * Koin definition function that builds an AddressViewModel on each invocation, resolving its
 * AddressRepository from the given scope; the definition parameters go unused.
 */
package com.rennenex.delivery.di

import com.rennenex.delivery.business.address.AddressViewModel
import com.rennenex.delivery.repos.AddressRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object AddressViewModelDefinition : Function2<Scope, DefinitionParameters, AddressViewModel> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): AddressViewModel {
        return AddressViewModel(scope.get<AddressRepository>())
    }
}
