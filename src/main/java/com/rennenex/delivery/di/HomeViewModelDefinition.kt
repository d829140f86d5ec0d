/*
 * Koin definition function that assembles a HomeViewModel from three repositories looked up in the
 * given scope, ignoring the definition parameters.
 */
package com.rennenex.delivery.di

import com.rennenex.delivery.activity.setting.OperationGuidanceRepository
import com.rennenex.delivery.business.home.HomeViewModel
import com.rennenex.delivery.repos.HomeRepository
import com.rennenex.delivery.repos.OrderRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object HomeViewModelDefinition : Function2<Scope, DefinitionParameters, HomeViewModel> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): HomeViewModel {
        // Arguments follow the constructor's positional order; a lookup that Koin cannot resolve
        // throws before the view model is built.
        return HomeViewModel(
            scope.get<HomeRepository>(),
            scope.get<OrderRepository>(),
            scope.get<OperationGuidanceRepository>()
        )
    }
}
