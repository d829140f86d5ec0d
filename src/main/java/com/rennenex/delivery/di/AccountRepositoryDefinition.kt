/*
 * Koin definition that builds an AccountRepository, passing it one dependency fetched with get().
 */
package com.rennenex.delivery.di

import com.rennenex.delivery.repos.AccountRepository
import org.koin.core.definition.Definition

internal val accountRepositoryDefinition: Definition<AccountRepository> = {
    AccountRepository(get())
}
