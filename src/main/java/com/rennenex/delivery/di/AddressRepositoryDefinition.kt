/*
 * Koin definition constructing AddressRepository from a single dependency resolved through get().
 */
package com.rennenex.delivery.di

import com.rennenex.delivery.repos.AddressRepository
import org.koin.core.definition.Definition

internal val addressRepositoryDefinition: Definition<AddressRepository> = {
    AddressRepository(get())
}
