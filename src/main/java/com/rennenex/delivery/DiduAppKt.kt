/*
 * Global Application reference set in DiduApp.onCreate; reading it earlier throws.
 */
package com.rennenex.delivery

import android.app.Application

lateinit var mApplication : Application
