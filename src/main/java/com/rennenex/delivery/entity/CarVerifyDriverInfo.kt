/*
 * Carries a driver's identity, licence and photo-path details for vehicle certification, all as
 * nullable strings that default to null.
 */
package com.rennenex.delivery.entity

import java.io.Serializable

/**
 * Implementing Serializable lets instances go through Java serialization, so every field type must
 * stay serializable. Since each parameter has a default, calling the constructor with no arguments
 * builds a record with all fields null. Dates and paths are plain strings with no format checks in
 * this class.
 */
data class CarVerifyDriverInfo(
        var address: String? = null,                        //地址
        var dangerlicenseendtime: String? = null,           //危险证件截止日期  可危货运必填
        var dangerlicensefirsttime: String? = null,         //危险证件首次日期  可危货运必填
        var dangerlicensepath: String? = null,              //可危货运危货证路径 可危货运必填
        var degreespath: String? = null,                    //学历证路径
        var drivemodel: String? = null,                     //准驾车型
        var grouppath: String? = null,                      //正反拍路径 可危货运必填
        var idnumber: String? = null,                       //身份证号
        var idendtime: String? = null,                      //身份证结束时间
        var idphotoa: String? = null,                       //身份证a面照片路径
        var idphotob: String? = null,                       //身份证b面照片路径
        var licenseendtime: String? = null,                 //驾驶执照截止日期
        var licensefirsttime: String? = null,               //驾驶执照首次日期
        var licensepath: String? = null,                    //驾驶执照路径
        var positivepath: String? = null,                   //人像正面照
        var sex: String? = null,                            //性别
        var sidepath: String? = null,                       //人像侧面照路径
        var sign: String? = null,                           //签名
        var truename: String? = null                        //真实名字
) : Serializable
