/*
 * Builds TravelRepository for Koin, passing it the dependency that get() resolves.
 */
package com.rennenex.delivery.di

import com.rennenex.delivery.repos.TravelRepository
import org.koin.core.definition.Definition

internal val travelRepositoryDefinition: Definition<TravelRepository> = {
    TravelRepository(get())
}
