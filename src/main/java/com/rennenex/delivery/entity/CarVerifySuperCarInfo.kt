package com.rennenex.delivery.entity

import java.io.Serializable

/**
 * The escort's (押运员) part of the registration form; every field starts null until it is filled.
 */
data class CarVerifySuperCarInfo(
        var dangerlicensepath: String? = null,              //危险品操作证路径
        var dangerlicensefirsttime: String? = null,         //危险品操作证初次领证日期
        var dangerlicenseendtime: String? = null,           //危险品操作证有效结束日期
        var idphotoa: String? = null,                       //身份证正面照片路径
        var idphotob: String? = null,                       //身份证国徽面照片路径
        var truename: String? = null,                       //真实姓名
        var idnumber: String? = null,                       //身份证号
        var idendtime: String? = null,                      //身份证有效结束日期
        var mobile: String? = null                          //紧急联系人电话
) : Serializable
