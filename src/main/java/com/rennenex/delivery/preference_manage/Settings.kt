/*
 * Declares preference-backed properties, each delegated to Preference with a key and a default, so
 * reads and writes go through that storage; Account groups the session and login user entries.
 */
package com.rennenex.delivery.preference_manage

import com.rennenex.delivery.data.storage.Preference

object Settings {
    var firstOpen by Preference("first_login",true)

    var firstOpenFlag by Preference("firstOpenFlag","")

    var checkVersion by Preference("checkVersion","")

    var driverAuth by Preference("driverAuth","")

    var supercargoAuth by Preference("supercargoAuth","")

    var carInfoAuth by Preference("carInfoAuth","")

    object Account {
        var ciSession by Preference("ciSession","")

        var loginUser by Preference("loginUser","")
    }
}
