/*
 * Groups the Koin registrations into view model, repository and remote modules, then lists them in
 * appModule so they can be loaded together.
 */
package com.rennenex.delivery.di

import com.rennenex.delivery.api.DiduApi
import com.rennenex.delivery.api.DiduService
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * The view model registrations come from ViewModelModule, applied to this module.
 */
val viewModelModule: Module = module {
    ViewModelModule(this)
}

/**
 * Each single builds its repository on the first request and then reuses that one instance, so
 * each definition lambda runs at most once.
 */
val reposModule = module {
    single(definition = homeRepositoryDefinition)
    single(definition = accountRepositoryDefinition)
    single(definition = notificationRepositoryDefinition)
    single(definition = recordsRepositoryDefinition)
    single(definition = loginRepositoryDefinition)
    single(definition = carVerifyRepositoryDefinition)
    single(definition = commonRepositoryDefinition)
    single(definition = orderRepositoryDefinition)
    single(definition = travelRepositoryDefinition)
    single(definition = walletRepositoryDefinition)
    single(definition = addressRepositoryDefinition)
    single(definition = photographRepositoryDefinition)
    single(definition = operationGuidanceRepositoryDefinition)
    single(definition = UploadRepositoryDefinition)
}

val remoteModule = module {
    // Registers DiduService under the DiduApi type, so any get() asking for DiduApi receives it.
    single<DiduApi> { DiduService }
}

// Declared after the modules it lists so they are initialized first.
val appModule = listOf(
    viewModelModule,
    reposModule,
    remoteModule
)
