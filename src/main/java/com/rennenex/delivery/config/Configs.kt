/*
 * Declares Configs, a singleton object that holds no members or state.
 */
package com.rennenex.delivery.config

object Configs
