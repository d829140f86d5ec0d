/*
 * Koin definition creating HomeRepository with one argument resolved by get().
 */
package com.rennenex.delivery.di

import com.rennenex.delivery.repos.HomeRepository
import org.koin.core.definition.Definition

internal val homeRepositoryDefinition: Definition<HomeRepository> = {
    HomeRepository(get())
}
