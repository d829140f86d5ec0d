/*
 * Shows the URL passed in the navigation arguments as a QR code, under a dark title bar whose back
 * button pops the navigation stack. The URL is read lazily from the arguments the first time it is
 * needed. The QR bitmap is built once during view setup, with the app's launcher icon as the logo,
 * and placed in a single ImageView.
 */
package com.rennenex.delivery.business.delivery.order

import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.lifecycle.ViewModelStoreOwner
import androidx.navigation.findNavController
import com.rennenex.delivery.R
import com.rennenex.delivery.business.home.HomeViewModel
import com.rennenex.delivery.core.base.BaseFragment
import com.rennenex.delivery.core.vm.BaseViewModel
import com.rennenex.delivery.ext.initTitleBar
import com.rennenex.delivery.utils.QRCodeUtil
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class OrderPhotographShareFragment : BaseFragment() {

    /**
     * When the fragment has no arguments, an empty Bundle is parsed.
     */
    private val args: OrderPhotographShareFragmentArgs by lazy { OrderPhotographShareFragmentArgs.fromBundle(arguments ?: Bundle()) }

    private val url: String by lazy {
        args.url
    }

    override fun getViewModel(): BaseViewModel {
        return mViewModel
    }

    /**
     * Koin resolves this from the host activity's store, so every fragment in that activity asking
     * for it this way gets the same instance.
     */
    private val mViewModel by sharedViewModel<HomeViewModel>(from = { activity as ViewModelStoreOwner })

    override fun getLayoutRes(): Int {
        return R.layout.fragment_order_photograph_share
    }
    companion object{
        private const val TAG = "PhotographShareFragment"
    }

    override fun initData() {

    }

    /**
     * This uses requireView, so it must run only after the fragment's view exists.
     */
    override fun initView() {
        requireView().findViewById<LinearLayout>(R.id.titleBar).initTitleBar(
            "二维码",
            barColor = R.color.color_2C2C3C,
            leftIcon = R.mipmap.ic_left_back,
            leftBtnClickListener = { v: View -> v.findNavController().popBackStack() },
            titleColor = R.color.white,
            showStatus = true)
        Log.e(TAG, url)
        generateQRCodeAndDisplay()
    }

    private fun generateQRCodeAndDisplay() {
        // 应用图标作为二维码中间的图片
        val logoBm = BitmapFactory.decodeStream(resources.openRawResource(R.mipmap.ic_launcher))
        // Encodes url into a 650 by 650 bitmap, black on white, and passes logoBm in as the logo.
        val qrCodeBitmap =
            QRCodeUtil.createQRCodeBitmap(url, 650, 650, logoBm, 0.2f, null, "UTF-8", "L", "6", Color.BLACK, Color.WHITE)
        requireView().findViewById<ImageView>(R.id.iv_orderPhotographShare)
            .setImageBitmap(qrCodeBitmap)
    }

}
