/*
 * Koin definition returning a new CommonRepository whose sole argument comes from get().
 */
package com.rennenex.delivery.di

import com.rennenex.delivery.repos.CommonRepository
import org.koin.core.definition.Definition

internal val commonRepositoryDefinition: Definition<CommonRepository> = {
    CommonRepository(get())
}
