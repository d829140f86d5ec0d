/*
 * Handles the virtual-number call button: picks the caller's number, validates it, asks
 * HomeViewModel for a virtual number linking it to mObjectNumber, then opens the dialer with it
 * and clears the page dialog.
 */
package com.rennenex.delivery.business.delivery.order

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import androidx.lifecycle.Observer
import com.rennenex.delivery.R
import com.rennenex.delivery.activity.common.entity.CommonInfoEntity
import com.rennenex.delivery.ext.errorToast
import com.rennenex.delivery.ext.toast
import com.rennenex.delivery.preference_manage.AccountInfoManager

class VirtualPhoneClickListener(
    private val fragment: OrderDetailFragment
) : View.OnClickListener {
    override fun onClick(v: View) {
        // 启动虚拟号码中心打电话
        var mobile = ""
        // The default choice uses the logged-in account's mobile; otherwise it takes the number
        // typed into the new-phone field.
        if (fragment.mVirtualPhoneIsDefault) {
            mobile = AccountInfoManager.accountInfo!!.mobile
        } else {
            mobile = fragment.requireView().findViewById<EditText>(R.id.et_orderDetailVirtualPhoneNew).text.toString()
        }
        // Only the length is checked: exactly 11 characters pass, whatever they contain.
        if (mobile.length != 11) {
            fragment.toast("手机号码格式错误")
            return
        }
        if (mobile == fragment.mObjectNumber) {
            fragment.toast("不可以自己给自己打电话")
            return
        }
        // A new observer is added on each click, bound to the fragment's lifecycle; an empty
        // phone_x shows an error toast instead of dialing.
        fragment.homeViewModel.getOrderVirtualPhone(mobile, fragment.mObjectNumber)
            .observe(fragment, object : Observer<CommonInfoEntity> {
                override fun onChanged(entity: CommonInfoEntity) {
                    if (entity.phone_x != "") {
                        val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + entity.phone_x))
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        fragment.startActivity(intent)

                        // 取消打电话弹窗
                        fragment.clearPageDialog()
                    } else {
                        errorToast("服务器错误，请稍后再试！")
                    }
                }
            })
    }
}
