/*
 * Runs granted or denied for a set of permissions, and asks through Assent only when some are not
 * yet granted.
 */
package com.rennenex.delivery.ext

import android.app.Activity
import android.content.pm.PackageManager

import com.afollestad.assent.AssentResult
import com.afollestad.assent.Permission
import com.afollestad.assent.askForPermissions
import com.afollestad.assent.isAllGranted
import com.afollestad.assent.rationale.RationaleHandler

/**
 * 权限已全部允许时直接回调，否则先申请权限
 */
fun Activity.runWithPermissions(
    permissions: Array<Permission>,
    requestCode: Int = 40,
    rationaleHandler: RationaleHandler? = null,
    granted: (AssentResult)-> Unit,
    denied: (AssentResult)-> Unit
){
    isAllGranted(*permissions).yes {
        // 权限允许的回调
        val permissionList = permissions.asList()
        // When everything is already granted, a result is built with every entry set to
        // PERMISSION_GRANTED, so granted receives the same AssentResult shape it gets after a
        // request.
        val grantResults = IntArray(permissions.size)
        permissionList.forEachIndexed { index, _ -> grantResults[index] = PackageManager.PERMISSION_GRANTED }
        granted.invoke(AssentResult(permissionList, grantResults))

    }.otherwise {
        // After asking, granted runs only if all permissions are granted in the result; any
        // refusal goes to denied.
        askForPermissions(*permissions, requestCode = requestCode, rationaleHandler = rationaleHandler) { result ->
            result.isAllGranted(*permissions).yes {
                // 权限允许的回调
                granted.invoke(result)
            }.otherwise {
                // 权限拒绝的回调
                denied.invoke(result)
            }
        }
    }
}
