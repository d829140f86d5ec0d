/*
 * Builds CarVerifyRepository for Koin, resolving its one constructor argument with get().
 */
package com.rennenex.delivery.di

import com.rennenex.delivery.repos.CarVerifyRepository
import org.koin.core.definition.Definition

internal val carVerifyRepositoryDefinition: Definition<CarVerifyRepository> = {
    CarVerifyRepository(get())
}
