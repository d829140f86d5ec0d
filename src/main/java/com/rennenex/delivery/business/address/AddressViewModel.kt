/*
 * Loads hot cities and the province-city list from AddressRepository on the IO dispatcher. It
 * turns each entry into a CityPicker that carries the pinyin of the city name, then publishes both
 * lists together through cityPickers. An exception from either request is posted as an ErrorState
 * on mStateLiveData instead.
 */
package com.rennenex.delivery.business.address

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.rennenex.delivery.core.vm.BaseViewModel
import com.rennenex.delivery.core.vm.ErrorState
import com.rennenex.delivery.repos.AddressRepository
import com.rennenex.delivery.widget.citypicker.model.CityPicker

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import me.yokeyword.indexablerv.PinyinUtil

class AddressViewModel(private val repo: AddressRepository) : BaseViewModel() {

    /**
     * first holds the hot cities and second the province-city entries; a new pair is posted each
     * time getProvinceCity finishes without throwing.
     */
    val cityPickers = MutableLiveData<Pair<List<CityPicker>, List<CityPicker>>>()
    val cityPicker = MutableLiveData<CityPicker>()

    fun getProvinceCity() {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val citys = ArrayList<CityPicker>()
                val provinces = ArrayList<CityPicker>()

                // The two requests run one after the other; if either throws, the catch block runs
                // and cityPickers receives nothing for this call.
                val provinceCityResult = repo.getProvinceCity()
                val hotCityResult = repo.getHotCitys()

                // A nonzero status or empty data leaves this list empty, but the pair is still
                // posted, so the observer gets an empty list rather than no update.
                if (hotCityResult.status == 0) {
                    val branchCitys = hotCityResult.data
                    val cities = ArrayList<CityPicker>()
                    if (!branchCitys.isNullOrEmpty()) {
                        // The third argument is PinyinUtil's pinyin spelling of the city name; the
                        // other fields are copied from the repository entry.
                        cities.addAll(branchCitys.map {
                            CityPicker(
                                it.city,
                                it.provinceCode,
                                PinyinUtil.getPingYin(it.city),
                                it.cityCode
                            )
                        })
                        citys.addAll(cities)
                    }
                }

                if (provinceCityResult.status == 0) {
                    val branchCitys = provinceCityResult.data
                    val cities = ArrayList<CityPicker>()
                    if (!branchCitys.isNullOrEmpty()) {
                        cities.addAll(branchCitys.map {
                            CityPicker(
                                it.city,
                                it.provinceCode,
                                PinyinUtil.getPingYin(it.city),
                                it.cityCode
                            )
                        })
                        provinces.addAll(cities)
                    }
                }

                // postValue is needed because this coroutine runs on the IO dispatcher, not the
                // main thread.
                cityPickers.postValue(Pair(citys, provinces))
            } catch (e: Exception) {
                mStateLiveData.postValue(ErrorState(e.message))
            }
        }
    }


}
