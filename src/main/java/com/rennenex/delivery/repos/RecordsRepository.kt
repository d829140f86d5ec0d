/*
 * Holds a DiduApi reference and defines no methods.
 */
package com.rennenex.delivery.repos

import com.rennenex.delivery.api.DiduApi

class RecordsRepository(private val diduApi: DiduApi) {

}
