/*
 * Receives messages that web page JavaScript posts through postMessage and parses each one with
 * Gson into a func name and a string params map. It then calls the matching callback on a single
 * registered AbsJavaScriptInterface. That handler is set by addJavaScriptInterface, and every
 * dispatch uses safe calls, so messages that arrive before registration are parsed and then
 * ignored.
 */
package com.rennenex.delivery.business.web

import android.util.Log
import android.webkit.JavascriptInterface
import com.rennenex.delivery.business.web.entity.JSCallAnroidMethodParamsEntity
import com.google.gson.Gson
import com.google.gson.JsonParseException

class WebViewJavaScriptInterface {

    /**
     * Only one handler is kept; a later addJavaScriptInterface call replaces the earlier one.
     */
    private var javascriptInterface: AbsJavaScriptInterface?= null;

    fun addJavaScriptInterface(scriptInterface: AbsJavaScriptInterface) {
        this.javascriptInterface = scriptInterface;
    }

    // H5 --> App: JSON such as {"func":"...","params":{...}}
    @JavascriptInterface
    public fun postMessage(jsonStr: String?) {
        if (!jsonStr.isNullOrEmpty()) {
            // A message that is not a JSON object is dropped.
            val jsCallAndroidMethodParamsEntity: JSCallAnroidMethodParamsEntity = try {
                // fromJson can also return null, for example for the text "null", and the elvis
                // return drops that case as well.
                Gson().fromJson(jsonStr, JSCallAnroidMethodParamsEntity::class.java)
            } catch (e: JsonParseException) {
                null
            } ?: return
            // WebView calls postMessage on its JavaBridge thread, not the main thread, so every
            // handler callback runs there too.
            switchMethod(jsCallAndroidMethodParamsEntity)
        }
    }

    private fun switchMethod(jsCallAndroidMethodParamsEntity: JSCallAnroidMethodParamsEntity) {
        // Matching is exact and case-sensitive. For example,
        // {"func":"goBack","params":{"num":"2"}} calls goBack(2). A message without func keeps the
        // empty default and goes to other.
        when(jsCallAndroidMethodParamsEntity.func) {
            "goBack" -> {
                // A missing or non-numeric num skips the call.
                val num =  jsCallAndroidMethodParamsEntity.params.get("num")?.toIntOrNull()
                num?.let {
                    javascriptInterface?.goBack(it)
                }
            }
            "goHome" -> {
                javascriptInterface?.goHome()
            }
            "changeCache" -> {
                // The whole params map is passed on; it is empty when the message had no params.
                javascriptInterface?.changeCache(jsCallAndroidMethodParamsEntity.params)
            }
            "toRoute" -> {
                javascriptInterface?.toRoute(jsCallAndroidMethodParamsEntity.params)
            }
            "uploadFile" -> {
                // The name value becomes uploadFile's type argument, and a missing key skips the
                // call.
                val uploadParams =  jsCallAndroidMethodParamsEntity.params.get("name")
                uploadParams?.let {
                    javascriptInterface?.uploadFile(it)
                }
            }
            "downloadFile" -> {
                // The value is passed on as a raw string and is not parsed here.
                val downloadParams =  jsCallAndroidMethodParamsEntity.params.get("download_object_string")
                downloadParams?.let {
                    javascriptInterface?.downloadFile(it)
                }
            }
            else -> {
                // The unmatched func is not forwarded; other always receives an empty string.
                javascriptInterface?.other("")
            }
        }
    }

    /**
     * Every callback is open with a logging or empty default, so a subclass overrides only the
     * ones it handles.
     */
    abstract class AbsJavaScriptInterface {


        //JS唤起，文件上传
        open fun uploadFile(type: String) {
            Log.e(TAG, "TODO:uploadFile-----" + type)
        }
        //JS唤起，文件下载
        open fun downloadFile(jsonString: String) {
            Log.e(TAG, "TODO:downloadFile-----" + jsonString)
        }

        //JS唤起，修改缓存
        open fun changeCache(map: Map<String, String>) {
            Log.e(TAG, "TODO:changeCache-----" + map)
        }
        //JS唤起，路由跳转
        open fun toRoute(map: Map<String, String>) {
            Log.e(TAG, "TODO:toRoute-----" + map)
        }

        //Web页面返回逻辑
        open fun goBack(num: Int) {
            Log.e(TAG, "goBack")
        }

        //返回首页
        open fun goHome() {
            Log.e(TAG, "goBack")
        }

        //其他方法
        open fun other(str: String) {

        }

        companion object {
            private const val TAG: String = "AbsJavaScriptInterface"
        }
    }


    companion object {
        private const val TAG: String = "WebViewJavaScriptInterface"
    }
}
