/*
 * View model for the records screen, built with a RecordsRepository passed to its constructor.
 */
package com.rennenex.delivery.business.record

import com.rennenex.delivery.core.vm.BaseViewModel
import com.rennenex.delivery.repos.RecordsRepository

class RecordsViewModel constructor(private val recordsRepository: RecordsRepository):BaseViewModel() {
}
