/*
 * Shows the driver's verification result once the server status arrives. It sets up the title bar
 * and the return button, then observes the view model's status request. For each emitted value it
 * stores the value in verifyStatus and fills the screen. initEvent reads verifyStatus, so it must
 * run only after that assignment. A status of -1 reveals the failure reason and the button back to
 * car selection; any other status hides both.
 */
package com.rennenex.delivery.business.auth.carregister

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager

import coil.Coil
import coil.request.ImageRequest

import com.rennenex.delivery.R
import com.rennenex.delivery.adapter.CarRegisterFourStatusAdapter
import com.rennenex.delivery.core.base.BaseFragment
import com.rennenex.delivery.core.vm.BaseViewModel
import com.rennenex.delivery.entity.DriverVerifyStatusEntity
import com.rennenex.delivery.ext.initTitleBar
import com.rennenex.delivery.preference_manage.AccountInfoManager
import com.rennenex.delivery.view.MaxRecyclerView

import org.koin.androidx.viewmodel.ext.android.viewModel

class AuthWaitFragment : BaseFragment() {

    private val viewModel: CarRegisterViewModel by viewModel()

    /**
     * Set only inside the status observer; reading it before the first emission throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var verifyStatus:DriverVerifyStatusEntity

    override fun getViewModel(): BaseViewModel {
        return viewModel
    }

    override fun initView() {
        initTitle()
        //返回修改
        val returnButton = requireView().findViewById<LinearLayout>(R.id.btn_carRegisterFourFailReturn)
        // The listener is attached before any status loads, but the button only becomes visible
        // when initEvent finds status -1.
        returnButton.setOnClickListener(View.OnClickListener {

            val action =  AuthWaitFragmentDirections.actionToCarSelect3()
            findNavController().navigate(action)
        })


        // Each emission overwrites verifyStatus and refills the views; a null data field throws at
        // the !! below.
        viewModel.fetchDriverVerifyStatus().observe(this) {
            verifyStatus = it.data!!
            initEvent()
        }
    }

    private fun initTitle() {
        val titleBar = requireView().findViewById<LinearLayout>(R.id.titleBar)


        // Left closes the whole activity rather than popping the nav stack; the right button logs
        // the account out.
        titleBar.initTitleBar(
                title = "注册",
                leftIcon = R.mipmap.ic_left_back,
                leftBtnClickListener = { activity?.finish() },
                showRightBtn = true,
                rightBtnText = "退出登录",
                rightBtnClickListener = {
                    AccountInfoManager.logout(requireContext())
                }
        )

    }

    private fun initEvent() {
        val statusImage = requireView().findViewById<ImageView>(R.id.ivCheckStatus)
        // Both res and icon are asserted non-null, so a missing icon throws before the title or
        // list is set.
        val icon = verifyStatus.res!!.icon!!
        statusImage.apply {

            val loader = Coil.imageLoader(context)
            val request = ImageRequest.Builder(context)
                    .data(icon).target(this)
                    .build()
            // enqueue loads asynchronously, so the image can appear after the title and list below
            // are filled.
            loader.enqueue(request)

        }


        val title = requireView().findViewById<AppCompatTextView>(R.id.tvCheckStatus)
        title.text = verifyStatus.res!!.title

        // Example: status -1 shows "原因如下：" followed by the reason, plus the return button; any
        // other status hides both.
        if(verifyStatus.res?.status == -1){
            val reason = requireView()
                    .findViewById<TextView>(R.id.tv_carRegisterFourFailReason)
            reason.text = "原因如下：${verifyStatus.res?.reason}"

            val resonView = requireView().findViewById<TextView>(R.id.tv_carRegisterFourFailReason)
            resonView.visibility = View.VISIBLE
            val returnButton = requireView().findViewById<LinearLayout>(R.id.btn_carRegisterFourFailReturn)
            returnButton.visibility = View.VISIBLE

        }else{
            val reason = requireView()
                    .findViewById<TextView>(R.id.tv_carRegisterFourFailReason)
            reason.visibility = View.GONE
            val returnButton = requireView().findViewById<LinearLayout>(R.id.btn_carRegisterFourFailReturn)
            returnButton.visibility = View.GONE
        }


        val recyclerView = requireView().findViewById<MaxRecyclerView>(R.id.rv_carRegisterFourStatusList)
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        // The list is asserted non-null; a new layout manager and adapter are built on every
        // emission.
        recyclerView.adapter = CarRegisterFourStatusAdapter(verifyStatus.list!!)

    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_car_register_four
    }

}
