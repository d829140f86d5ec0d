/*
 * Reuses DiduWebActivity's whole WebView page and changes only the title bar, which gains a
 * right-hand bank-card button opening WEB_BANK_LIST.
 */
package com.rennenex.delivery.business.web

import android.content.Context
import android.content.Intent
import android.view.View
import com.rennenex.delivery.R
import com.rennenex.delivery.api.WEB_BANK_LIST
import com.rennenex.delivery.ext.initTitleBar
import kotlinx.android.synthetic.main.activity_didu_webview.*

class WalletWebViewActivity:DiduWebActivity() {

    // The parent's key is private, so this repeats "web_url". The parent's initView reads the
    // extra under its own key, so the two strings must stay equal.
    companion object{
        private const val WEB_URL = "web_url"
        fun openWebActivity(context: Context, webUrl : String) {
            Intent(context, WalletWebViewActivity::class.java).run {
                putExtra(WEB_URL, webUrl)
                context.startActivity(this)
            }
        }
    }

    // The parent calls this with "" and again for each page title, so the right button is set up
    // anew every time.
    override fun initTitle(title: String) {
        titleBar.initTitleBar(
            title = title,
            barColor = R.color.color_2C2C3C,
            leftIcon = R.mipmap.ic_left_back,
            leftBtnClickListener = object : View.OnClickListener {
                override fun onClick(v: View?) {
                    onBackPressed()
                }
            },
            showRightBtn = true,
            rightBtnText = "银行卡",
            rightBtnClickListener = object : View.OnClickListener{
                override fun onClick(v: View?) {
                    // Opens the plain parent activity, so the bank list page has no bank-card
                    // button of its own.
                    DiduWebActivity.openWebActivity(this@WalletWebViewActivity, WEB_BANK_LIST)
                }
            },
            titleColor = R.color.white
        )
    }
}
