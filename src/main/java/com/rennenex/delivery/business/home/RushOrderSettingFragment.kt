/*
 * The order-listening settings screen, made up of an on/off switch and a set of cities. On start
 * it loads the saved setting into the switch and into the view model's city LiveData, whose
 * observer writes the city names onto the area button. The area button opens CityPickerActivity,
 * and its result replaces the city list. Save sends the switch state and the current cities, then
 * posts an event and navigates back.
 */
package com.rennenex.delivery.business.home

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.SwitchCompat
import androidx.navigation.findNavController
import androidx.navigation.fragment.findNavController
import com.rennenex.delivery.R
import com.rennenex.delivery.business.address.CityPickerActivity
import com.rennenex.delivery.core.base.BaseFragment
import com.rennenex.delivery.core.vm.BaseViewModel
import com.rennenex.delivery.common.event.ListenOrderSwitchStatusEvent
import com.rennenex.delivery.entity.RushOrderParams
import com.rennenex.delivery.ext.initTitleBar
import com.rennenex.delivery.ext.successToast
import com.rennenex.delivery.widget.citypicker.model.CityPicker
import org.greenrobot.eventbus.EventBus
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.io.Serializable

/**
 * 抢单设置
 */
class RushOrderSettingFragment : BaseFragment() {
    companion object {
        /**
         * Matches the city picker's result in onActivityResult to the request started from
         * btnArea.
         */
        const val CITY_REQUEST_CODE = 10086
    }

    /**
     * Uses an empty Bundle when the fragment has no arguments.
     */
    private val args: RushOrderSettingFragmentArgs by lazy {
        RushOrderSettingFragmentArgs.fromBundle(arguments ?: Bundle())
    }

    private val cityPicker by lazy {
        args.cityPicker
    }

    internal val homeViewModel: HomeViewModel by viewModel()

    override fun getLayoutRes(): Int {
        return R.layout.fragment_rush_order_setting
    }

    override fun getViewModel(): BaseViewModel {
        return homeViewModel
    }

    override fun initView() {
        initTitle()
        view?.findViewById<AppCompatButton>(R.id.btnArea)?.setOnClickListener {
            val intent = Intent(activity, CityPickerActivity::class.java)
            // The picker receives the city passed in through the navigation arguments, not the
            // list currently shown.
            intent.putExtra("cityPicker", cityPicker as Serializable?)
            startActivityForResult(intent, CITY_REQUEST_CODE)
        }

        homeViewModel.cityLiveData.observe(this, {
            val list = it?.map { city ->
                city.name
            }?.joinToString()
            // A null or empty list keeps the button's previous text; otherwise the names are
            // joined with ", ", so two cities A and B give "A, B".
            if (!list.isNullOrEmpty()) {
                view?.findViewById<AppCompatButton>(R.id.btnArea)?.text = list
            }
        })

        view?.findViewById<AppCompatButton>(R.id.btnSave)?.setOnClickListener {

            val swicthStatus = view?.findViewById<SwitchCompat>(R.id.switchStatus)
            // The switch is sent as 1 for on and 0 for off.
            val status =
                    if (swicthStatus?.isChecked == true) {
                        1
                    } else {
                        0
                    }

            // Sends a copy of the current city list. The toast, event and back navigation happen
            // only when the returned LiveData emits.
            homeViewModel.setListenList(
                    RushOrderParams(
                            homeViewModel.cityLiveData.value?.toMutableList(),
                            "",
                            status
                    )
            ).observe(
                    this, {
                successToast("保存成功")

                // Tells other screens that the listening switch may have changed.
                EventBus.getDefault().post(ListenOrderSwitchStatusEvent())
                findNavController().popBackStack()
            })
        }

        homeViewModel.orderListenSettingStatus().observe(
                this, { data ->
            data?.let {
                // Only the string "1" turns the switch on. The city list is rebuilt as CityPicker
                // entries with empty middle fields, which triggers the button observer.
                view?.findViewById<SwitchCompat>(R.id.switchStatus)?.isChecked = it.status == "1"
                homeViewModel.cityLiveData.value = it.citys?.map { city ->
                    CityPicker(city.city, "", "", city.cityCode)
                }?.toMutableList()
            }
        }
        )
    }

    private fun initTitle() {
        requireView().findViewById<LinearLayout>(R.id.titleBar).initTitleBar(
                "听单设置",
                R.color.color_2C2C3C,
                R.mipmap.ic_left_back,
                { v -> v.findNavController().popBackStack() },
                true,
                "",
                null,
                null,
                R.color.white,
                true
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == CITY_REQUEST_CODE) {
            // The cast gives null if the extra is missing or is not a list; posting null leaves
            // the button text unchanged.
            val list = data?.extras?.getSerializable("citypickers") as? MutableList<CityPicker>
            homeViewModel.cityLiveData.postValue(list)
        }
    }
}
