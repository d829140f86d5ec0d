/*
 * Hosts the lightning orders layout and keeps the order id from its launching intent. Its text
 * ignores the system font size: every resource lookup resets a non-default font scale to the
 * defaults.
 */
package com.rennenex.delivery.business.delivery

import android.content.res.Configuration
import android.content.res.Resources
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.rennenex.delivery.R

class LightningOrdersActivity : AppCompatActivity() {

    /**
     * Stays -1 when the intent carries no orderid extra.
     */
    var orderid: Int = -1
    override fun onConfigurationChanged(newConfig: Configuration) {
        if (newConfig.fontScale != 1.0f) {
            // Reading resources here runs the reset in getResources before super handles the new
            // configuration.
            resources
        }
        super.onConfigurationChanged(newConfig)
    }

    override fun getResources(): Resources {
        val resources = super.getResources()
        val configuration = resources.configuration
        // Any font scale other than exactly 1.0 replaces the whole configuration with defaults,
        // which sets font scale back to 1.0.
        if (configuration.fontScale != 1.0f) {
            val newConfig = Configuration()
            newConfig.setToDefaults()
            resources.updateConfiguration(newConfig, resources.displayMetrics)
        }
        return resources
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lightning_orders)
        orderid = intent.getIntExtra("orderid", -1)

    }

    fun getOrderId() : Int {
        return orderid
    }
}
