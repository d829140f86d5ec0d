/*
 * Returns the host activity as ViewModelStoreOwner; this needs an attached fragment, since a null
 * activity fails the cast.
 */
package com.rennenex.delivery.business.delivery.order

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStoreOwner

class FragmentActivityOwnerProvider(private val fragment: Fragment) : Function0<ViewModelStoreOwner> {
    override fun invoke(): ViewModelStoreOwner = fragment.activity as ViewModelStoreOwner
}
