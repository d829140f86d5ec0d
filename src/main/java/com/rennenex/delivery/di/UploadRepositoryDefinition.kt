/*
 * Koin definition function that constructs an UploadRepository directly from the DiduApi resolved
 * in the scope, the same repository type OssViewModelDefinition requests.
 */
package com.rennenex.delivery.di

import com.rennenex.delivery.api.DiduApi
import com.rennenex.delivery.repos.UploadRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object UploadRepositoryDefinition : Function2<Scope, DefinitionParameters, UploadRepository> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): UploadRepository {
        return UploadRepository(scope.get<DiduApi>())
    }
}
