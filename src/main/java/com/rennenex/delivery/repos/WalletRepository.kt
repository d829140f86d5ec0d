/*
 * Holds a DiduApi instance for wallet calls; no members yet.
 */
package com.rennenex.delivery.repos

import com.rennenex.delivery.api.DiduApi

class WalletRepository(private val api: DiduApi) {

}
