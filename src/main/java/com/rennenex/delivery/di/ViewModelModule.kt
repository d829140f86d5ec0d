/*
 * Adds eighteen view model definitions to a Koin module passed in by the caller; because the
 * object is a (Module) -> Unit, it can be handed wherever a block taking a Module receiver is
 * expected. Each registration follows the same six steps: take the class, pick a factory (a shared
 * *ViewModelDefinition object or a lambda resolving one dependency), wrap both in a
 * BeanDefinition, mark it as a factory, declare it on the module, then tag it as a view model.
 * Nothing is instantiated here, because the factories run only when something later resolves the
 * type. The blocks share no state, so their order does not matter.
 */
package com.rennenex.delivery.di

import com.rennenex.delivery.activity.photograph.PhotographViewModel
import com.rennenex.delivery.activity.setting.OperationGuidanceViewModel
import com.rennenex.delivery.business.account.AccountViewModel
import com.rennenex.delivery.business.account.user.UserInfoViewModel
import com.rennenex.delivery.business.address.AddressViewModel
import com.rennenex.delivery.business.auth.carregister.CarRegisterViewModel
import com.rennenex.delivery.business.auth.carverify.CarVerifyViewModel
import com.rennenex.delivery.business.auth.ui.login.LoginViewModel
import com.rennenex.delivery.business.auth.ui.login.VerifyCodeViewModel
import com.rennenex.delivery.business.delivery.lightning.LightningOrderViewModel
import com.rennenex.delivery.business.home.HomeViewModel
import com.rennenex.delivery.business.launch.model.CommonViewModel
import com.rennenex.delivery.business.notification.NotificationViewModel
import com.rennenex.delivery.business.record.RecordsViewModel
import com.rennenex.delivery.business.travels.TravelMainViewModel
import com.rennenex.delivery.business.wallet.WalletViewModel
import com.rennenex.delivery.business.wallet.bank.BankViewModel
import com.rennenex.delivery.oss.OssViewModel

import org.koin.androidx.viewmodel.dsl.setIsViewModel
import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Kind
import org.koin.core.definition.Options
import org.koin.core.module.Module
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

// Registers every view model as a Koin factory definition flagged as a view model.
internal object ViewModelModule : (Module) -> Unit {
    /**
     * Each class is declared exactly once in this method, and with the override option off, a
     * second definition for the same class in another loaded module is not allowed to replace
     * these.
     */
    override operator fun invoke(module: Module) {
        val homeViewModelClass = HomeViewModel::class
        // The factory takes the view model's repositories from the scope (the *ViewModelDefinition
        // objects, or get() in the lambdas below); parameters are ignored.
        val homeViewModelFactory = HomeViewModelDefinition
        // With both leading constructor arguments null, the bean carries only its class, so a
        // caller asking for HomeViewModel gets it without naming a qualifier.
        val homeViewModelBean = BeanDefinition<HomeViewModel>(null, null, homeViewModelClass)
        // definition is the function Koin calls with the resolving scope and the request's
        // parameters each time an instance is needed.
        homeViewModelBean.definition = homeViewModelFactory
        // Factory kind builds a fresh instance on every resolution; keeping one instance per
        // screen is left to the view model store, which relies on the flag set two lines below.
        homeViewModelBean.kind = Kind.Factory
        // Options(false, false) means the bean is not created when Koin starts and does not
        // override an existing definition. Flagging it after this call still works because the
        // module keeps this same BeanDefinition object, so the later change is seen.
        module.declareDefinition(homeViewModelBean, Options(false, false))
        // Marks the definition as a view model, as Koin's own viewModel DSL does after creating a
        // factory definition.
        homeViewModelBean.setIsViewModel()

        val accountViewModelClass = AccountViewModel::class
        // A plain (Scope, DefinitionParameters) lambda is accepted where Koin expects a
        // Scope-receiver function, because Kotlin treats the receiver as the first parameter.
        // scope.get() infers the type to resolve from AccountViewModel's constructor parameter,
        // and throws at resolution time if no definition of that type is loaded.
        val accountViewModelFactory = {
            scope: Scope, _: DefinitionParameters ->
            AccountViewModel(scope.get())
        }
        val accountViewModelBean = BeanDefinition<AccountViewModel>(null, null, accountViewModelClass)
        accountViewModelBean.definition = accountViewModelFactory
        accountViewModelBean.kind = Kind.Factory
        module.declareDefinition(accountViewModelBean, Options(false, false))
        accountViewModelBean.setIsViewModel()

        val notificationViewModelClass = NotificationViewModel::class
        // Follows the same pattern as the account block: one constructor dependency, looked up
        // when the view model is first requested rather than when this module is built.
        val notificationViewModelFactory = {
            scope: Scope, _: DefinitionParameters ->
            NotificationViewModel(scope.get())
        }
        val notificationViewModelBean = BeanDefinition<NotificationViewModel>(null, null, notificationViewModelClass)
        notificationViewModelBean.definition = notificationViewModelFactory
        notificationViewModelBean.kind = Kind.Factory
        module.declareDefinition(notificationViewModelBean, Options(false, false))
        notificationViewModelBean.setIsViewModel()

        val recordsViewModelClass = RecordsViewModel::class
        val recordsViewModelFactory = {
            scope: Scope, _: DefinitionParameters ->
            RecordsViewModel(scope.get())
        }
        val recordsViewModelBean = BeanDefinition<RecordsViewModel>(null, null, recordsViewModelClass)
        recordsViewModelBean.definition = recordsViewModelFactory
        recordsViewModelBean.kind = Kind.Factory
        module.declareDefinition(recordsViewModelBean, Options(false, false))
        recordsViewModelBean.setIsViewModel()

        val loginViewModelClass = LoginViewModel::class
        // The login and verify-code view models each resolve their own dependency. Whether they
        // end up sharing one instance depends on how that dependency is defined elsewhere, not on
        // anything in this module.
        val loginViewModelFactory = {
            scope: Scope, _: DefinitionParameters ->
            LoginViewModel(scope.get())
        }
        val loginViewModelBean = BeanDefinition<LoginViewModel>(null, null, loginViewModelClass)
        loginViewModelBean.definition = loginViewModelFactory
        loginViewModelBean.kind = Kind.Factory
        module.declareDefinition(loginViewModelBean, Options(false, false))
        loginViewModelBean.setIsViewModel()

        val verifyCodeViewModelClass = VerifyCodeViewModel::class
        val verifyCodeViewModelFactory = {
            scope: Scope, _: DefinitionParameters ->
            VerifyCodeViewModel(scope.get())
        }
        val verifyCodeViewModelBean = BeanDefinition<VerifyCodeViewModel>(null, null, verifyCodeViewModelClass)
        verifyCodeViewModelBean.definition = verifyCodeViewModelFactory
        verifyCodeViewModelBean.kind = Kind.Factory
        module.declareDefinition(verifyCodeViewModelBean, Options(false, false))
        verifyCodeViewModelBean.setIsViewModel()

        val carVerifyViewModelClass = CarVerifyViewModel::class
        // If CarVerifyViewModel's constructor gains a second parameter, this lambda must add a
        // matching scope.get(); otherwise it no longer compiles, so a mismatch surfaces at build
        // time rather than at runtime.
        val carVerifyViewModelFactory = {
            scope: Scope, _: DefinitionParameters ->
            CarVerifyViewModel(scope.get())
        }
        val carVerifyViewModelBean = BeanDefinition<CarVerifyViewModel>(null, null, carVerifyViewModelClass)
        carVerifyViewModelBean.definition = carVerifyViewModelFactory
        carVerifyViewModelBean.kind = Kind.Factory
        module.declareDefinition(carVerifyViewModelBean, Options(false, false))
        carVerifyViewModelBean.setIsViewModel()

        val commonViewModelClass = CommonViewModel::class
        val commonViewModelFactory = {
            scope: Scope, _: DefinitionParameters ->
            CommonViewModel(scope.get())
        }
        val commonViewModelBean = BeanDefinition<CommonViewModel>(null, null, commonViewModelClass)
        commonViewModelBean.definition = commonViewModelFactory
        commonViewModelBean.kind = Kind.Factory
        module.declareDefinition(commonViewModelBean, Options(false, false))
        commonViewModelBean.setIsViewModel()

        val carRegisterViewModelClass = CarRegisterViewModel::class
        val carRegisterViewModelFactory = {
            scope: Scope, _: DefinitionParameters ->
            CarRegisterViewModel(scope.get())
        }
        val carRegisterViewModelBean = BeanDefinition<CarRegisterViewModel>(null, null, carRegisterViewModelClass)
        carRegisterViewModelBean.definition = carRegisterViewModelFactory
        carRegisterViewModelBean.kind = Kind.Factory
        module.declareDefinition(carRegisterViewModelBean, Options(false, false))
        carRegisterViewModelBean.setIsViewModel()

        val userInfoViewModelClass = UserInfoViewModel::class
        // UserInfoViewModel, like the five blocks after it, reuses a ready definition object
        // instead of an inline lambda. The bean steps that follow are identical, so choosing one
        // form over the other changes only how the instance is built.
        val userInfoViewModelFactory = UserInfoViewModelDefinition
        val userInfoViewModelBean = BeanDefinition<UserInfoViewModel>(null, null, userInfoViewModelClass)
        userInfoViewModelBean.definition = userInfoViewModelFactory
        userInfoViewModelBean.kind = Kind.Factory
        module.declareDefinition(userInfoViewModelBean, Options(false, false))
        userInfoViewModelBean.setIsViewModel()

        val ossViewModelClass = OssViewModel::class
        // The definition object is assigned as is, so its type must match what the definition
        // property expects for OssViewModel, just as the lambdas do.
        val ossViewModelFactory = OssViewModelDefinition
        val ossViewModelBean = BeanDefinition<OssViewModel>(null, null, ossViewModelClass)
        ossViewModelBean.definition = ossViewModelFactory
        ossViewModelBean.kind = Kind.Factory
        module.declareDefinition(ossViewModelBean, Options(false, false))
        ossViewModelBean.setIsViewModel()

        val travelMainViewModelClass = TravelMainViewModel::class
        val travelMainViewModelFactory = TravelMainViewModelDefinition
        val travelMainViewModelBean = BeanDefinition<TravelMainViewModel>(null, null, travelMainViewModelClass)
        travelMainViewModelBean.definition = travelMainViewModelFactory
        travelMainViewModelBean.kind = Kind.Factory
        module.declareDefinition(travelMainViewModelBean, Options(false, false))
        travelMainViewModelBean.setIsViewModel()

        val walletViewModelClass = WalletViewModel::class
        val walletViewModelFactory = WalletViewModelDefinition
        val walletViewModelBean = BeanDefinition<WalletViewModel>(null, null, walletViewModelClass)
        walletViewModelBean.definition = walletViewModelFactory
        walletViewModelBean.kind = Kind.Factory
        module.declareDefinition(walletViewModelBean, Options(false, false))
        walletViewModelBean.setIsViewModel()

        val addressViewModelClass = AddressViewModel::class
        val addressViewModelFactory = AddressViewModelDefinition
        val addressViewModelBean = BeanDefinition<AddressViewModel>(null, null, addressViewModelClass)
        addressViewModelBean.definition = addressViewModelFactory
        addressViewModelBean.kind = Kind.Factory
        module.declareDefinition(addressViewModelBean, Options(false, false))
        addressViewModelBean.setIsViewModel()

        val lightningOrderViewModelClass = LightningOrderViewModel::class
        // Because this bean is a factory, every request outside a view model store yields a new
        // LightningOrderViewModel, so no order state carries over between such lookups.
        val lightningOrderViewModelFactory = LightningOrderViewModelDefinition
        val lightningOrderViewModelBean = BeanDefinition<LightningOrderViewModel>(null, null, lightningOrderViewModelClass)
        lightningOrderViewModelBean.definition = lightningOrderViewModelFactory
        lightningOrderViewModelBean.kind = Kind.Factory
        module.declareDefinition(lightningOrderViewModelBean, Options(false, false))
        lightningOrderViewModelBean.setIsViewModel()

        val bankViewModelClass = BankViewModel::class
        val bankViewModelFactory = BankViewModelDefinition
        val bankViewModelBean = BeanDefinition<BankViewModel>(null, null, bankViewModelClass)
        bankViewModelBean.definition = bankViewModelFactory
        bankViewModelBean.kind = Kind.Factory
        module.declareDefinition(bankViewModelBean, Options(false, false))
        bankViewModelBean.setIsViewModel()

        // A new view model added to this method needs all six steps. Leaving out setIsViewModel
        // would still register a working factory, but it would no longer be marked as a view
        // model.
        val photographViewModelClass = PhotographViewModel::class
        val photographViewModelFactory = { scope: Scope, _: DefinitionParameters ->
            PhotographViewModel(scope.get())
        }
        val photographViewModelBean = BeanDefinition<PhotographViewModel>(null, null, photographViewModelClass)
        photographViewModelBean.definition = photographViewModelFactory
        photographViewModelBean.kind = Kind.Factory
        module.declareDefinition(photographViewModelBean, Options(false, false))
        photographViewModelBean.setIsViewModel()

        val operationGuidanceViewModelClass = OperationGuidanceViewModel::class
        // Written as a lambda like the earlier inline blocks; any dependency it resolves must be
        // declared in a module loaded together with this one, or the first request for
        // OperationGuidanceViewModel fails.
        val operationGuidanceViewModelFactory = {
            scope: Scope, _: DefinitionParameters ->
            OperationGuidanceViewModel(scope.get())
        }
        val operationGuidanceViewModelBean = BeanDefinition<OperationGuidanceViewModel>(null, null, operationGuidanceViewModelClass)
        operationGuidanceViewModelBean.definition = operationGuidanceViewModelFactory
        operationGuidanceViewModelBean.kind = Kind.Factory
        module.declareDefinition(operationGuidanceViewModelBean, Options(false, false))
        // This is the last registration: once invoke returns, the module holds all eighteen
        // definitions and none of them has been instantiated yet.
        operationGuidanceViewModelBean.setIsViewModel()
    }
}
