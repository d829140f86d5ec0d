/*
 * Describes a city that Gson builds from JSON and that also serves as an IndexableEntity for an
 * indexed list. The keys "name", "code" and "provincecode" fill city, cityCode and provinceCode.
 */
package com.rennenex.delivery.entity

import com.google.gson.annotations.SerializedName

import me.yokeyword.indexablerv.IndexableEntity

data class CityEntity(
        @SerializedName("name")
        var city: String? = null,

        @SerializedName("code")
        var cityCode: String? = null,

        var hot: String? = null,

        var initial: String? = null,

        @SerializedName("provincecode")
        var provinceCode: String? = null,

        var isTop: Boolean = false,

        var pinyin: String? = null
) : IndexableEntity {
    /**
     * Writes into city, so the index text and the city name are one field.
     */
    override fun setFieldIndexBy(indexField: String?) {
        city = indexField
    }

    override fun setFieldPinyinIndexBy(pinyin: String?) {
        this.pinyin = pinyin
    }

    /**
     * Gives "" when city is null.
     */
    override fun getFieldIndexBy(): String {
        return city ?: ""
    }

}
