/*
 * Koin definition creating WalletRepository with one constructor argument taken from get().
 */
package com.rennenex.delivery.di

import com.rennenex.delivery.repos.WalletRepository
import org.koin.core.definition.Definition

internal val walletRepositoryDefinition: Definition<WalletRepository> = {
    WalletRepository(get())
}
