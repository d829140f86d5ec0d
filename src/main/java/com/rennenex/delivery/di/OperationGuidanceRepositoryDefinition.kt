/*
 * Builds the OperationGuidanceRepository from the activity.setting package, resolving its
 * constructor argument through get().
 */
package com.rennenex.delivery.di

import com.rennenex.delivery.activity.setting.OperationGuidanceRepository
import org.koin.core.definition.Definition

internal val operationGuidanceRepositoryDefinition: Definition<OperationGuidanceRepository> = {
    OperationGuidanceRepository(get())
}
