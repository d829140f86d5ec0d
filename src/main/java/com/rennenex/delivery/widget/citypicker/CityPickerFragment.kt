/*
 * Shows a city picker built from three lists passed in the arguments: the current city, the hot
 * cities and all cities. newInstance packs them under the keys "current", "hot" and "all", and
 * onViewCreated reads them back under the same keys. The all-cities list is sorted by index letter
 * before it feeds both the lettered list and the index bar, so the bar's letters and the list's
 * headers come out in the same order. A tap on the current city or on any row goes through pick,
 * which writes the city into the activity-scoped AddressViewModel.
 */
package com.rennenex.delivery.widget.citypicker

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.rennenex.delivery.R
import com.rennenex.delivery.business.address.AddressViewModel
import com.rennenex.delivery.widget.citypicker.model.CityPicker
import com.rennenex.delivery.widget.citypicker.model.HotCityPicker
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

/**
 * The city picker: the current city, the hot cities and all cities by pinyin with a letter index.
 * A tapped city goes to the host's [AddressViewModel.cityPicker].
 */
class CityPickerFragment : Fragment(R.layout.fragment_city_picker) {

    companion object {
        /**
         * Must run before the fragment is attached, since onViewCreated calls requireArguments;
         * the lists are ArrayLists because putSerializable takes a Serializable.
         */
        fun newInstance(
            current: CityPicker?,
            hot: ArrayList<HotCityPicker>,
            all: ArrayList<CityPicker>
        ) = CityPickerFragment().apply {
            arguments = Bundle().apply {
                putSerializable("current", current)
                putSerializable("hot", hot)
                putSerializable("all", all)
            }
        }

        /** The index letter of a city: the first letter of its pinyin, "#" without one. */
        fun letterOf(picker: CityPicker) =
            picker.pinyin?.firstOrNull()?.takeIf { it.isLetter() }?.uppercase() ?: "#"
    }

    /**
     * sharedViewModel scopes the model to the host activity, so a city set in pick is seen outside
     * this fragment.
     */
    private val addressViewModel: AddressViewModel by sharedViewModel()

    /**
     * indexed is true only for the all-cities list; the hot list never shows letter headers.
     */
    private inner class CityAdapter(private val indexed: Boolean) :
        BaseQuickAdapter<CityPicker, BaseViewHolder>(R.layout.item_city_picker_city) {
        init {
            setOnItemClickListener { _, _, position -> pick(getItem(position)) }
        }

        override fun convert(holder: BaseViewHolder, item: CityPicker) {
            // A header shows only on the first row of a letter group, which holds because
            // onViewCreated sorts the list by letter first: for pinyins "anqing", "anshan",
            // "beijing", "A" shows at 0, is gone at 1, and "B" shows at 2.
            val position = data.indexOf(item)
            val letter = letterOf(item)
            holder.setText(R.id.tvCityName, item.name)
                .setText(R.id.tvLetter, letter)
                .setGone(
                    R.id.tvLetter,
                    !indexed || (position > 0 && letterOf(getItem(position - 1)) == letter)
                )
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val args = requireArguments()
        val current = args.getSerializable("current") as? CityPicker
        // Hot cities are stored as HotCityPicker and read as their base type; a missing entry
        // gives an empty list.
        val hot = args.getSerializable("hot") as? ArrayList<CityPicker> ?: arrayListOf()
        // false sorts before true, so cities filed under "#" go last; within each part, rows order
        // by lowercase pinyin, with a null pinyin as "".
        val all = (args.getSerializable("all") as? ArrayList<CityPicker> ?: arrayListOf())
            .sortedWith(compareBy({ letterOf(it) == "#" }, { it.pinyin?.lowercase() ?: "" }))

        view.findViewById<TextView>(R.id.tvCurrentCity).apply {
            val name = current?.name
            text = if (name.isNullOrEmpty()) "当前定位：未知" else "当前定位：$name"
            // With no name, no listener is set, so a nameless current city cannot be picked.
            if (!name.isNullOrEmpty()) setOnClickListener { pick(current) }
        }
        view.findViewById<RecyclerView>(R.id.rvHotCity).adapter =
            CityAdapter(false).apply { setList(hot) }
        val rvAll = view.findViewById<RecyclerView>(R.id.rvAllCity)
        rvAll.adapter = CityAdapter(true).apply { setList(all) }

        val indexBar = view.findViewById<LinearLayout>(R.id.llIndexBar)
        all.map { letterOf(it) }.distinct().forEach { letter ->
            indexBar.addView(TextView(requireContext()).apply {
                text = letter
                gravity = Gravity.CENTER
                setOnClickListener {
                    // The first row with that letter is the one showing its header, and offset 0
                    // puts it at the top.
                    val position = all.indexOfFirst { letterOf(it) == letter }
                    (rvAll.layoutManager as LinearLayoutManager)
                        .scrollToPositionWithOffset(position, 0)
                }
            })
        }
    }

    private fun pick(picker: CityPicker) {
        addressViewModel.cityPicker.value = picker
    }
}
