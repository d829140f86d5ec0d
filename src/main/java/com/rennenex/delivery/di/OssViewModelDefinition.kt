/*
 * Koin definition function that builds an OssViewModel around the UploadRepository resolved from
 * the scope; the definition parameters are accepted only to match the definition signature.
 */
package com.rennenex.delivery.di

import com.rennenex.delivery.oss.OssViewModel
import com.rennenex.delivery.repos.UploadRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object OssViewModelDefinition : Function2<Scope, DefinitionParameters, OssViewModel> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): OssViewModel {
        return OssViewModel(scope.get<UploadRepository>())
    }
}
