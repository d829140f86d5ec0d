/*
 * View model with no members of its own. It only holds the CarVerifyRepository passed to its
 * constructor.
 */
package com.rennenex.delivery.business.auth.carverify

import com.rennenex.delivery.core.vm.BaseViewModel
import com.rennenex.delivery.repos.CarVerifyRepository

class CarVerifyViewModel(private val carRepository: CarVerifyRepository) : BaseViewModel() {

}
