/*
 * Resolves an OssViewModel through Koin for one lifecycle owner, using the qualifier and parameter
 * definition given at construction.
 */
package com.rennenex.delivery.activity.chat

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import com.rennenex.delivery.oss.OssViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

/*
 * Function: provider that resolves the [OssViewModel] for the given owner via Koin.
 */
internal class OssViewModelProvider(
    private val owner: LifecycleOwner,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?,
) : () -> ViewModel {
    /**
     * Each call asks Koin again with the same owner, qualifier and parameters. A null qualifier or
     * null parameters are passed on as they are.
     */
    override fun invoke(): ViewModel = owner.getViewModel(OssViewModel::class, qualifier, parameters)
}
