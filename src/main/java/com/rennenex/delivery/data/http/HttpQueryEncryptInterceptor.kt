/*
 * Signs requests to hosts matching Constant.DIDU_DOMAIN. intercept selects those requests and adds
 * a Cookie header from Settings.Account.ciSession. customizeUrl merges fixed fields, account
 * credentials and the URL's own parameters into a name-sorted map, joins them and sends the MD5 of
 * that text as dikey. Other hosts pass through unchanged.
 */
package com.rennenex.delivery.data.http

import com.rennenex.delivery.config.Constant
import com.rennenex.delivery.preference_manage.AccountInfoManager
import com.rennenex.delivery.preference_manage.Settings
import com.rennenex.delivery.utils.MD5Utils
import java.util.TreeMap
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

/**
 * Describe: 查询参数加密
 */
class HttpQueryEncryptInterceptor : Interceptor {
    /**
     * The host test is a substring match, so any host whose name merely contains the constant is
     * also rewritten and gets the cookie.
     */
    override fun intercept(chain: Interceptor.Chain): Response {
        var request: Request = chain.request()
        val httpUrl = request.url
        val domain = httpUrl.host
        // 网盟和第三方链接不加密
        if (domain.contains(Constant.DIDU_DOMAIN)) {
            // 处理 URL 加密逻辑
            val encryptedUrl = customizeUrl(httpUrl)
            // 添加自定义请求头
            request = request.newBuilder()
                .url(encryptedUrl)
                .addHeader(
                    "Cookie", "${Settings.Account.ciSession};"
                )
                .build()
        }

        // 继续处理请求
        return chain.proceed(request)
    }

    // 用于加密 URL
    private fun customizeUrl(url: HttpUrl): HttpUrl {
        // With no stored account, both uid and utoken become empty strings and are signed as
        // "uid=" and "utoken=".
        val accountInfo = AccountInfoManager.getAccountInfo()
        val uid = accountInfo?.uid ?: ""
        val utoken = accountInfo?.utoken ?: ""
        // 对请求参数进行按照参数名称升序排序
        val sortedMap = TreeMap<String, String>()
        sortedMap["from"] = Constant.HTTP_FROM
        // One clock read: the timestamp sent is the one signed.
        val timestamp = (System.currentTimeMillis() / 1000).toString()
        sortedMap["timestamp"] = timestamp
        sortedMap["dukey"] = Constant.MD5_KEY
        sortedMap["uid"] = uid
        sortedMap["utoken"] = utoken
        // 添加Query参数
        for (name in url.queryParameterNames) {
            // queryParameter gives null for a name sent without "=", such as "?flag". Such names
            // stay in the URL but are left out of the signed text. URL parameters are written
            // after the fixed fields, so a same-named one replaces its value in the map.
            val value = url.queryParameter(name)
            if (value != null) {
                sortedMap[name] = value
            }
        }
        // 将参数和参数值进行拼接
        val paramValue =  StringBuilder()
        sortedMap.forEach {
            // Only the smallest key has no leading "&". With an extra query b=2, the text becomes
            // b=2&dukey=…&from=…&timestamp=…&uid=…&utoken=…, because TreeMap orders names by
            // string comparison.
            if(it.key == sortedMap.firstKey()){
                paramValue.append("${it.key}=${it.value}")
            }else{
                paramValue.append("&${it.key}=${it.value}")
            }
        }
        // 对拼接好的字符串进行MD5处理
        val sign = MD5Utils.getMD5Str(paramValue.toString())
        // 修改Query参数
        return url.newBuilder()
            .removeAllQueryParameters("dukey")
            .addQueryParameter("from", Constant.HTTP_FROM)
            .addQueryParameter("timestamp", timestamp)
            .addQueryParameter("uid", uid)
            .addQueryParameter("utoken", utoken)
            .addQueryParameter("dikey", sign)
            .build()
    }

    companion object{
        fun newInstance(): HttpQueryEncryptInterceptor {
            return HttpQueryEncryptInterceptor()
        }
    }
}
