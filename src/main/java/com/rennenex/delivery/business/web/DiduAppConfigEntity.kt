/*
 * Bundles a user token and id with app settings, where FROM, DUKEY (Constant.MD5_KEY), ISDEV and
 * Version fall back to defaults unless given.
 */
package com.rennenex.delivery.business.web

import com.rennenex.delivery.config.Constant

class DiduAppConfigEntity(

        var utoken: String,

        var uid: String,

        var FROM: String = "2",

        val DUKEY: String = Constant.MD5_KEY,

        var ISDEV: Boolean = false,
        /**
         * App版本号
         */
        var Version: String = "1.3.12"
)
