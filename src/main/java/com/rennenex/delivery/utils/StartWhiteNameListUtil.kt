/*
 * Tries to get the app exempted from background battery restrictions. setWhiteNameList is the only
 * public entry point: it asks PowerManager whether the app is already exempt and does nothing if
 * so. Otherwise it reads the device brand and either opens a vendor's auto-start settings screen
 * by explicit component name or fires the standard ignore-battery-optimizations request. The
 * object holds no state, so repeated calls are harmless, and once the exemption is held every call
 * returns at once.
 */
package com.rennenex.delivery.utils

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.PowerManager
import android.provider.Settings
import android.util.Log
import java.util.Locale

/**
 * 设置启动白名单
 */
object StartWhiteNameListUtil {
    private const val TAG = "StartWhiteNameListUtil"

    /**
     * 判断当前App是否加入了后台电量优化白名单。
     */
    private fun isIgnoringBatteryOptimizations(context: Context): Boolean {
        // Queried on every call rather than cached, so an exemption granted in settings since the
        // last call is seen.
        val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
        return powerManager.isIgnoringBatteryOptimizations(context.packageName)
    }

    /**
     * 弹出系统的“忽略电量优化”授权弹窗。
     */
    private fun requestIgnoreBatteryOptimizations(context: Context) {
        try {
            // A failure to start this request is caught and only printed, so the caller gets no
            // signal that the dialog did not appear.
            val intent = Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS)
            intent.data = Uri.parse("package:" + context.packageName)
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * An empty activityDir opens the target package's launch entry; any other value starts that
     * exact activity by ComponentName. Exceptions from startActivity are not caught here, so each
     * caller chooses its own fallback.
     */
    private fun goWhiteNameListActivity(context: Context, packageName: String, activityDir: String = "") {
        if (activityDir == "") {
            // 未指定页面时打开目标App的启动页
            val launchIntent = context.packageManager.getLaunchIntentForPackage(packageName)
            context.startActivity(launchIntent)
        } else {
            val intent = Intent()
            intent.component = ComponentName(packageName, activityDir)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            //开启目标app的activity
            context.startActivity(intent)
        }
    }

    private fun goHuaWeiSetting(context: Context) {
        // If the first settings activity cannot be started, a second known page is tried; an
        // exception from that second attempt is not caught and reaches the caller.
        try {
            goWhiteNameListActivity(
                context, "com.huawei.systemmanager",
                "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"
            )
        } catch (e: Exception) {
            goWhiteNameListActivity(
                context, "com.huawei.systemmanager",
                "com.huawei.systemmanager.optimize.bootstart.BootStartActivity"
            )
        }
    }

    /**
     * Has no try/catch, so if this activity is absent the exception leaves setWhiteNameList.
     */
    private fun goXiaoMiSetting(context: Context) {
        goWhiteNameListActivity(
            context, "com.miui.securitycenter",
            "com.miui.permcenter.autostart.AutoStartManagementActivity"
        )
    }

    /**
     * App允许后台运行的白名单设置
     *
     * 未加入标准忽略电量优化名单时：
     * 华为、荣耀、小米机型跳转到手机自启动管理页面；
     * 其他机型申请忽略电量优化。
     */
    fun setWhiteNameList(context: Context) {
        // Returning early keeps repeat calls from reopening any settings page once the exemption
        // is held.
        if (isIgnoringBatteryOptimizations(context)) {
            return
        }
        if (Build.BRAND != null) {
            // Lowercasing makes the match case-insensitive, so a BRAND value written in capitals
            // still hits its lowercase case.
            when (Build.BRAND.lowercase(Locale.getDefault())) {
                "huawei", "honor" -> goHuaWeiSetting(context)
                "xiaomi" -> goXiaoMiSetting(context)
                else -> {
                    // Only unmatched brands fall back to the standard request; the two vendor
                    // branches never call it.
                    Log.e(TAG, "没有检测到适用机型")
                    requestIgnoreBatteryOptimizations(context)
                }
            }
        }
    }
}
