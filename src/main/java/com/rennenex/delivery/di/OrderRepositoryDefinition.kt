/*
 * Koin definition making OrderRepository from one dependency resolved by get().
 */
package com.rennenex.delivery.di

import com.rennenex.delivery.repos.OrderRepository
import org.koin.core.definition.Definition

internal val orderRepositoryDefinition: Definition<OrderRepository> = {
    OrderRepository(get())
}
