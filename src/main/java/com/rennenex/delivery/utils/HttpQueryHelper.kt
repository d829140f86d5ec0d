/*
 * Builds a signed query string. It collects fixed parameters, the seconds timestamp, the account
 * uid/utoken if present and the caller's entries, which overwrite same-named keys. These go into a
 * key-sorted map. It then hashes "k=v&..." with MD5, drops dukey and appends the hash as dikey.
 * Values are not URL-encoded.
 */
package com.rennenex.delivery.utils

import com.rennenex.delivery.config.Constant
import com.rennenex.delivery.preference_manage.AccountInfoManager
import java.util.TreeMap

object HttpQueryHelper {
    fun buildHttpQueryParamStr(queryMap: Map<String, String>? = null): String {
        // TreeMap sorting makes the signed string and the sent string list keys in the same order.
        val map = TreeMap<String, String>()
        map["from"] = Constant.HTTP_FROM
        map["timestamp"] = (System.currentTimeMillis() / 1000).toString()
        map["dukey"] = Constant.MD5_KEY
        AccountInfoManager.getAccountInfo()?.run {
            map["uid"] = uid
            map["utoken"] = utoken
        }
        queryMap?.run {
            for (entry in entries) {
                map[entry.key] = entry.value
            }
        }

        val builder = StringBuilder()
        map.entries.forEachIndexed { index, entry ->
            if (index == 0) {
                builder.append("${entry.key}=${entry.value}")
            } else {
                builder.append("&${entry.key}=${entry.value}")
            }
        }
        val md5Str: String = MD5Utils.getMD5Str(builder.toString())

        // dukey takes part in the hash but is never sent.
        map.remove("dukey")
        builder.clear()
        map.entries.forEachIndexed { index, entry ->
            if (index == 0) {
                builder.append("${entry.key}=${entry.value}")
            } else {
                builder.append("&${entry.key}=${entry.value}")
            }
        }
        builder.append("&dikey=$md5Str")

        return builder.toString()
    }
}
