/*
 * Resolves HomeViewModel through Koin's getSharedViewModel, scoped to whatever ViewModelStoreOwner
 * the from lambda returns, with the optional qualifier and parameters passed straight through.
 * With FragmentActivityOwnerProvider as from, the instance comes from the host activity's store.
 */
package com.rennenex.delivery.business.delivery.order

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStoreOwner
import com.rennenex.delivery.business.home.HomeViewModel
import org.koin.androidx.viewmodel.ext.android.getSharedViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier

class HomeViewModelProvider(
    private val fragment: Fragment,
    private val qualifier: Qualifier?,
    private val from: () -> ViewModelStoreOwner,
    private val parameters: (() -> DefinitionParameters)?
) : Function0<ViewModel> {
    override fun invoke(): ViewModel = fragment.getSharedViewModel(HomeViewModel::class, qualifier, from, parameters)
}
