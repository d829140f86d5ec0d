/*
 * Koin definition function that builds a UserInfoViewModel using the AccountRepository resolved
 * from the scope; the definition parameters are ignored, so callers cannot pass values through
 * them.
 */
package com.rennenex.delivery.di

import com.rennenex.delivery.business.account.user.UserInfoViewModel
import com.rennenex.delivery.repos.AccountRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object UserInfoViewModelDefinition : Function2<Scope, DefinitionParameters, UserInfoViewModel> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): UserInfoViewModel {
        return UserInfoViewModel(scope.get<AccountRepository>())
    }
}
