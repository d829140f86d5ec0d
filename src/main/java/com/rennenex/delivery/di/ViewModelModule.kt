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
     * Each block below runs the same five steps for one view model, the same registration the Koin
     * viewModel { } DSL makes. Adding a view model means copying a whole block, with the class
     * reference, the lambda and the generic type all naming the same class.
     */
    override operator fun invoke(module: Module) {
        // This class reference becomes the definition's primary type, the key that callers look
        // the view model up by.
        val homeViewModelVar = HomeViewModel::class
        // The factory takes the view model's repositories from the scope (the *ViewModelDefinition
        // objects, or get() in the lambdas below); parameters are ignored.
        val homeViewModelFacVar = HomeViewModelDefinition
        // Qualifier and scope name are both null, so the definition is found by its class alone
        // and is not tied to a named scope. A second unqualified definition for the same class
        // would collide with this one.
        val homeViewModelBeanVar = BeanDefinition<HomeViewModel>(null, null, homeViewModelVar)
        // A bean definition with no definition lambda has nothing to build its instance from, so
        // this must be set before the bean is first resolved.
        homeViewModelBeanVar.definition = homeViewModelFacVar
        // Factory kind builds a new object on every resolution. Retention across configuration
        // changes comes from the AndroidX ViewModel store that the view model lookups go through,
        // not from Koin.
        homeViewModelBeanVar.kind = Kind.Factory
        // Options(false, false) means the bean is not created eagerly at start and may not
        // override an existing definition of the same type.
        module.declareDefinition(homeViewModelBeanVar, Options(false, false))
        // Only this flag separates the definition from a plain factory for Koin's AndroidX view
        // model lookups. The same flag is set on every block here, after the definition is
        // declared.
        homeViewModelBeanVar.setIsViewModel()

        // Same registration as above, keyed by AccountViewModel.
        val accountViewModelVar = AccountViewModel::class
        val accountViewModelFacVar = {
            scope: Scope, _: DefinitionParameters ->
            AccountViewModel(scope.get())
        }
        val accountViewModelBeanVar = BeanDefinition<AccountViewModel>(null, null, accountViewModelVar)
        accountViewModelBeanVar.definition = accountViewModelFacVar
        accountViewModelBeanVar.kind = Kind.Factory
        module.declareDefinition(accountViewModelBeanVar, Options(false, false))
        accountViewModelBeanVar.setIsViewModel()

        val notificationViewModelVar = NotificationViewModel::class
        val notificationViewModelFacVar = {
            scope: Scope, _: DefinitionParameters ->
            NotificationViewModel(scope.get())
        }
        val notificationViewModelBeanVar = BeanDefinition<NotificationViewModel>(null, null, notificationViewModelVar)
        notificationViewModelBeanVar.definition = notificationViewModelFacVar
        notificationViewModelBeanVar.kind = Kind.Factory
        module.declareDefinition(notificationViewModelBeanVar, Options(false, false))
        notificationViewModelBeanVar.setIsViewModel()

        val recordsViewModelVar = RecordsViewModel::class
        val recordsViewModelFacVar = {
            scope: Scope, _: DefinitionParameters ->
            RecordsViewModel(scope.get())
        }
        val recordsViewModelBeanVar = BeanDefinition<RecordsViewModel>(null, null, recordsViewModelVar)
        recordsViewModelBeanVar.definition = recordsViewModelFacVar
        recordsViewModelBeanVar.kind = Kind.Factory
        module.declareDefinition(recordsViewModelBeanVar, Options(false, false))
        recordsViewModelBeanVar.setIsViewModel()

        val loginViewModelVar = LoginViewModel::class
        val loginViewModelFacVar = {
            scope: Scope, _: DefinitionParameters ->
            LoginViewModel(scope.get())
        }
        val loginViewModelBeanVar = BeanDefinition<LoginViewModel>(null, null, loginViewModelVar)
        loginViewModelBeanVar.definition = loginViewModelFacVar
        loginViewModelBeanVar.kind = Kind.Factory
        module.declareDefinition(loginViewModelBeanVar, Options(false, false))
        loginViewModelBeanVar.setIsViewModel()

        val verifyCodeViewModelVar = VerifyCodeViewModel::class
        val verifyCodeViewModelFacVar = {
            scope: Scope, _: DefinitionParameters ->
            VerifyCodeViewModel(scope.get())
        }
        val verifyCodeViewModelBeanVar = BeanDefinition<VerifyCodeViewModel>(null, null, verifyCodeViewModelVar)
        verifyCodeViewModelBeanVar.definition = verifyCodeViewModelFacVar
        verifyCodeViewModelBeanVar.kind = Kind.Factory
        module.declareDefinition(verifyCodeViewModelBeanVar, Options(false, false))
        verifyCodeViewModelBeanVar.setIsViewModel()

        val carVerifyViewModelVar = CarVerifyViewModel::class
        val carVerifyViewModelFacVar = {
            scope: Scope, _: DefinitionParameters ->
            CarVerifyViewModel(scope.get())
        }
        val carVerifyViewModelBeanVar = BeanDefinition<CarVerifyViewModel>(null, null, carVerifyViewModelVar)
        carVerifyViewModelBeanVar.definition = carVerifyViewModelFacVar
        carVerifyViewModelBeanVar.kind = Kind.Factory
        module.declareDefinition(carVerifyViewModelBeanVar, Options(false, false))
        carVerifyViewModelBeanVar.setIsViewModel()

        val commonViewModelVar = CommonViewModel::class
        val commonViewModelFacVar = {
            scope: Scope, _: DefinitionParameters ->
            CommonViewModel(scope.get())
        }
        val commonViewModelBeanVar = BeanDefinition<CommonViewModel>(null, null, commonViewModelVar)
        commonViewModelBeanVar.definition = commonViewModelFacVar
        commonViewModelBeanVar.kind = Kind.Factory
        module.declareDefinition(commonViewModelBeanVar, Options(false, false))
        commonViewModelBeanVar.setIsViewModel()

        val carRegisterViewModelVar = CarRegisterViewModel::class
        val carRegisterViewModelFacVar = {
            scope: Scope, _: DefinitionParameters ->
            CarRegisterViewModel(scope.get())
        }
        val carRegisterViewModelBeanVar = BeanDefinition<CarRegisterViewModel>(null, null, carRegisterViewModelVar)
        carRegisterViewModelBeanVar.definition = carRegisterViewModelFacVar
        carRegisterViewModelBeanVar.kind = Kind.Factory
        module.declareDefinition(carRegisterViewModelBeanVar, Options(false, false))
        carRegisterViewModelBeanVar.setIsViewModel()

        val userInfoViewModelVar = UserInfoViewModel::class
        val userInfoViewModelFacVar = UserInfoViewModelDefinition
        val userInfoViewModelBeanVar = BeanDefinition<UserInfoViewModel>(null, null, userInfoViewModelVar)
        userInfoViewModelBeanVar.definition = userInfoViewModelFacVar
        userInfoViewModelBeanVar.kind = Kind.Factory
        module.declareDefinition(userInfoViewModelBeanVar, Options(false, false))
        userInfoViewModelBeanVar.setIsViewModel()

        // OssViewModel goes through the same factory path as the screen view models, so each owner
        // gets its own instance.
        val ossViewModelVar = OssViewModel::class
        val ossViewModelFacVar = OssViewModelDefinition
        val ossViewModelBeanVar = BeanDefinition<OssViewModel>(null, null, ossViewModelVar)
        ossViewModelBeanVar.definition = ossViewModelFacVar
        ossViewModelBeanVar.kind = Kind.Factory
        module.declareDefinition(ossViewModelBeanVar, Options(false, false))
        ossViewModelBeanVar.setIsViewModel()

        val travelMainViewModelVar = TravelMainViewModel::class
        val travelMainViewModelFacVar = TravelMainViewModelDefinition
        val travelMainViewModelBeanVar = BeanDefinition<TravelMainViewModel>(null, null, travelMainViewModelVar)
        travelMainViewModelBeanVar.definition = travelMainViewModelFacVar
        travelMainViewModelBeanVar.kind = Kind.Factory
        module.declareDefinition(travelMainViewModelBeanVar, Options(false, false))
        travelMainViewModelBeanVar.setIsViewModel()

        val walletViewModelVar = WalletViewModel::class
        val walletViewModelFacVar = WalletViewModelDefinition
        val walletViewModelBeanVar = BeanDefinition<WalletViewModel>(null, null, walletViewModelVar)
        walletViewModelBeanVar.definition = walletViewModelFacVar
        walletViewModelBeanVar.kind = Kind.Factory
        module.declareDefinition(walletViewModelBeanVar, Options(false, false))
        walletViewModelBeanVar.setIsViewModel()

        val addressViewModelVar = AddressViewModel::class
        val addressViewModelFacVar = AddressViewModelDefinition
        val addressViewModelBeanVar = BeanDefinition<AddressViewModel>(null, null, addressViewModelVar)
        addressViewModelBeanVar.definition = addressViewModelFacVar
        addressViewModelBeanVar.kind = Kind.Factory
        module.declareDefinition(addressViewModelBeanVar, Options(false, false))
        addressViewModelBeanVar.setIsViewModel()

        val lightningOrderViewModelVar = LightningOrderViewModel::class
        val lightningOrderViewModelFacVar = LightningOrderViewModelDefinition
        val lightningOrderViewModelBeanVar = BeanDefinition<LightningOrderViewModel>(null, null, lightningOrderViewModelVar)
        lightningOrderViewModelBeanVar.definition = lightningOrderViewModelFacVar
        lightningOrderViewModelBeanVar.kind = Kind.Factory
        module.declareDefinition(lightningOrderViewModelBeanVar, Options(false, false))
        lightningOrderViewModelBeanVar.setIsViewModel()

        val bankViewModelVar = BankViewModel::class
        val bankViewModelFacVar = BankViewModelDefinition
        val bankViewModelBeanVar = BeanDefinition<BankViewModel>(null, null, bankViewModelVar)
        bankViewModelBeanVar.definition = bankViewModelFacVar
        bankViewModelBeanVar.kind = Kind.Factory
        module.declareDefinition(bankViewModelBeanVar, Options(false, false))
        bankViewModelBeanVar.setIsViewModel()

        // This block matches the others apart from layout; the lambda takes the same two ignored
        // arguments.
        val photographViewModelVar = PhotographViewModel::class
        val photographViewModelFacVar = { scope: Scope, _: DefinitionParameters ->
            PhotographViewModel(scope.get())
        }
        val photographViewModelBeanVar = BeanDefinition<PhotographViewModel>(null, null, photographViewModelVar)
        photographViewModelBeanVar.definition = photographViewModelFacVar
        photographViewModelBeanVar.kind = Kind.Factory
        module.declareDefinition(photographViewModelBeanVar, Options(false, false))
        photographViewModelBeanVar.setIsViewModel()

        val operationGuidanceViewModelVar = OperationGuidanceViewModel::class
        val operationGuidanceViewModelFacVar = {
            scope: Scope, _: DefinitionParameters ->
            OperationGuidanceViewModel(scope.get())
        }
        val operationGuidanceViewModelBeanVar = BeanDefinition<OperationGuidanceViewModel>(null, null, operationGuidanceViewModelVar)
        operationGuidanceViewModelBeanVar.definition = operationGuidanceViewModelFacVar
        operationGuidanceViewModelBeanVar.kind = Kind.Factory
        module.declareDefinition(operationGuidanceViewModelBeanVar, Options(false, false))
        operationGuidanceViewModelBeanVar.setIsViewModel()
    }
}
