/*
 * Registers the app's repositories in a Koin module, each taking a single constructor argument
 * that get() resolves when that repository is requested. The object is a function over a Module,
 * so nothing is registered until it is invoked on a module.
 */
package com.rennenex.delivery.di

import com.rennenex.delivery.activity.photograph.PhotographRepository
import com.rennenex.delivery.activity.setting.OperationGuidanceRepository
import com.rennenex.delivery.repos.AccountRepository
import com.rennenex.delivery.repos.AddressRepository
import com.rennenex.delivery.repos.CarVerifyRepository
import com.rennenex.delivery.repos.CommonRepository
import com.rennenex.delivery.repos.HomeRepository
import com.rennenex.delivery.repos.LoginRepository
import com.rennenex.delivery.repos.NotificationRepository
import com.rennenex.delivery.repos.OrderRepository
import com.rennenex.delivery.repos.RecordsRepository
import com.rennenex.delivery.repos.TravelRepository
import com.rennenex.delivery.repos.UploadRepository
import com.rennenex.delivery.repos.WalletRepository

// Registers every repository as a factory definition, so each lookup builds a new instance.
internal object ReposModule : Function1<org.koin.core.module.Module, Unit> {
    override operator fun invoke(module: org.koin.core.module.Module) {
        module.apply {
            // The type that get() fetches is inferred from the constructor parameter, so that
            // dependency must itself be registered in a reachable scope, or the lookup fails when
            // the repository is requested.
            factory { HomeRepository(get()) }
            factory { AccountRepository(get()) }
            factory { NotificationRepository(get()) }
            factory { RecordsRepository(get()) }
            factory { LoginRepository(get()) }
            factory { CarVerifyRepository(get()) }
            factory { CommonRepository(get()) }
            factory { OrderRepository(get()) }
            factory { UploadRepository(get()) }
            factory { TravelRepository(get()) }
            factory { WalletRepository(get()) }
            factory { AddressRepository(get()) }
            factory { PhotographRepository(get()) }
            // PhotographRepository and OperationGuidanceRepository come from activity packages
            // rather than repos, but they are registered here the same way as the others.
            factory { OperationGuidanceRepository(get()) }
        }
    }
}
