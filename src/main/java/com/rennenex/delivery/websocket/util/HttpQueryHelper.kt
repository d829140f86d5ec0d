package com.rennenex.delivery.websocket.util

import com.rennenex.delivery.preference_manage.AccountInfoManager
import java.util.TreeMap

object HttpQueryHelper {
    /**
     *  desc:    构建http查询参数字符串
     */
    fun buildHttpQueryParamStr(queryMap: MutableMap<String, String>? = null): String {
        // TreeMap sorts keys, so the order is always fromid, fromtype, utoken, e.g.
        // "fromid=7&fromtype=2&utoken=ab", with the caller's entries among them by key. With no
        // account and no entries the result is just "fromtype=2".
        val queryParamsMap = TreeMap<String, String>()
        queryParamsMap.put("fromtype", "2")
        val currentLoginInfo = AccountInfoManager.getAccountInfo()
        currentLoginInfo?.run {
            queryParamsMap.put("fromid", this.uid)
            queryParamsMap.put("utoken", this.utoken)
        }
        queryMap?.let { queryParamsMap.putAll(it) }
        //拼接有序的Map
        val queryString = StringBuilder()
        for ((index, nameValue) in queryParamsMap.entries.withIndex()) {
            // Only the first pair has no leading '&'.
            if (index == 0) {
                queryString.append(nameValue.key + "=" + nameValue.value)
            } else {
                queryString.append("&" + nameValue.key + "=" + nameValue.value)
            }
        }
        return queryString.toString()
    }
}
