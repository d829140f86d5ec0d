/*
 * Koin definition for NotificationRepository, where get() resolves the one value its constructor
 * receives.
 */
package com.rennenex.delivery.di

import com.rennenex.delivery.repos.NotificationRepository
import org.koin.core.definition.Definition

internal val notificationRepositoryDefinition: Definition<NotificationRepository> = {
    NotificationRepository(get())
}
