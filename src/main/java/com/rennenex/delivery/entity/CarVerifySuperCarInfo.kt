package com.rennenex.delivery.entity

import java.io.Serializable

/**
 * The escort (supercargo) part of the driver registration; every field defaults to null, like
 * CarVerifyDriverInfo.
 */
data class CarVerifySuperCarInfo(
        var truename: String? = null,                       //真实名字
        var mobile: String? = null,                         //手机号
        var idnumber: String? = null,                       //身份证号
        var idendtime: String? = null,                      //身份证结束时间
        var idphotoa: String? = null,                       //从业资格证 正面
        var idphotob: String? = null,                       //从业资格证 反面
        var dangerlicensepath: String? = null,              //危货证路径
        var dangerlicensefirsttime: String? = null,         //危货证首次日期
        var dangerlicenseendtime: String? = null            //危货证截止日期
) : Serializable
