/*
 * Koin definition creating PhotographRepository, from the photograph activity package, with an
 * argument from get().
 */
package com.rennenex.delivery.di

import com.rennenex.delivery.activity.photograph.PhotographRepository
import org.koin.core.definition.Definition

internal val photographRepositoryDefinition: Definition<PhotographRepository> = {
    PhotographRepository(get())
}
