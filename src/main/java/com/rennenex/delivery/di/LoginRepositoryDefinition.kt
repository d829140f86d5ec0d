/*
 * Creates LoginRepository for Koin, with its single argument supplied by get().
 */
package com.rennenex.delivery.di

import com.rennenex.delivery.repos.LoginRepository
import org.koin.core.definition.Definition

internal val loginRepositoryDefinition: Definition<LoginRepository> = {
    LoginRepository(get())
}
