/*
 * Screen where the user picks cities. It reads a preselected CityPicker from the launching intent,
 * asks AddressViewModel for the hot and province-city lists, and hosts a CityPickerFragment built
 * from them. Values emitted on the view model's cityPicker are bound into CityPickerAdapter, and
 * they also decide whether the group is visible. btnNext returns the adapter's data under
 * "citypickers" with RESULT_OK and closes the screen, but it does nothing while that data is
 * empty.
 */
package com.rennenex.delivery.business.address

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.Group
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import com.rennenex.delivery.R
import com.rennenex.delivery.business.address.adapter.CityPickerAdapter
import com.rennenex.delivery.core.base.BaseVMActivity
import com.rennenex.delivery.core.vm.BaseViewModel
import com.rennenex.delivery.ext.initTitleBar
import com.rennenex.delivery.widget.citypicker.CityPickerFragment
import com.rennenex.delivery.widget.citypicker.model.CityPicker
import com.rennenex.delivery.widget.citypicker.model.HotCityPicker

import org.koin.androidx.viewmodel.ext.android.getViewModel

class CityPickerActivity : BaseVMActivity() {

    private val addressViewModel by lazy {
        getViewModel<AddressViewModel>()
    }

    override fun getViewModel(): BaseViewModel {
        return addressViewModel
    }

    private val mAdapter by lazy {
        CityPickerAdapter()
    }
    /**
     * Comes from the "cityPicker" intent extra; the safe cast leaves it null when the extra is
     * missing or is not a CityPicker, and it is handed to the fragment as it is.
     */
    private var cityPicker: CityPicker? = null
    override fun initView() {
        initTitle()
        cityPicker = intent.getSerializableExtra("cityPicker") as? CityPicker
        // Each emitted pair rebuilds the fragment through parseCity.
        addressViewModel.cityPickers.observe(this, Observer {
            it?.run {
                parseCity(this)
            }
        })

        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)

        recyclerView.adapter = mAdapter
        // Every emitted CityPicker is passed to the adapter, then the group is hidden when the
        // adapter holds no data and shown otherwise.
        addressViewModel.cityPicker.observe(this, Observer {
            mAdapter.onBindData(it)
            findViewById<Group>(R.id.group).visibility =
                if (mAdapter.data.isNullOrEmpty()) View.GONE else View.VISIBLE
        })
        // The observers are registered before the load starts; results arrive later through
        // postValue from the IO coroutine.
        addressViewModel.getProvinceCity()
        findViewById<AppCompatTextView>(R.id.btnNext).setOnClickListener {
            if (mAdapter.data.isNullOrEmpty()) return@setOnClickListener
            setResult(
                Activity.RESULT_OK, Intent().apply {
                    putExtras(bundleOf("citypickers" to mAdapter.data))
                })
            finish()

        }
    }

    private fun initTitle() {
        val titleBar = findViewById<LinearLayout>(R.id.titleBar)
        titleBar.initTitleBar(title = "选择城市定位",
            leftIcon = R.mipmap.ic_left_back,
            titleColor = R.color.color_2C2C3C,
            leftBtnClickListener = View.OnClickListener { onBackPressed() },
            barColor = R.color.white
        )
    }


    /**
     * The first list (hot cities) becomes HotCityPicker items built from name, province and code;
     * the second list is copied unchanged. An empty input list leaves the matching output list
     * empty.
     */
    private fun parseCity(cities: Pair<List<CityPicker>, List<CityPicker>>) {
        val hot = ArrayList<HotCityPicker>()
        val selectCityPickers = ArrayList<CityPicker>()
        cities.first.takeIf {
            it.isNotEmpty()
        }?.run {
            hot.addAll(this.map {
                HotCityPicker(it.name, it.province, it.code)
            })
        }

        cities.second.takeIf {
            it.isNotEmpty()
        }?.run {
            selectCityPickers.addAll(this)
        }
        // replace swaps out any fragment already in the container, so a later emission does not
        // stack fragments; commitNow applies the change at once.
        supportFragmentManager.beginTransaction()
            .replace(R.id.container, CityPickerFragment.newInstance(cityPicker, hot, selectCityPickers))
            .commitNow()
    }

    override fun getLayoutId() = R.layout.activity_city_picker
}
