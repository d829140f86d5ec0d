/*
 * Koin definition constructing RecordsRepository, with its only argument resolved through get().
 */
package com.rennenex.delivery.di

import com.rennenex.delivery.repos.RecordsRepository
import org.koin.core.definition.Definition

internal val recordsRepositoryDefinition: Definition<RecordsRepository> = {
    RecordsRepository(get())
}
