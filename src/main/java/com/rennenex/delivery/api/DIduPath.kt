/*
 * Builds the addresses of the web pages the app opens, each a path appended to one host picked by
 * environment; WEB_SCHEDULE_RECORDS ends in a %s that must be filled, for example with
 * String.format, before it is loaded.
 */
package com.rennenex.delivery.api

import com.rennenex.delivery.config.Constant

/**
 * Chosen once, when this file's top-level values are first initialized, so a later change in
 * Constant.isProduction() does not move any URL below.
 */
val BASE_WEB_URL =  if (Constant.isProduction()){
    "https://h5.prod-delivery.example"
}else{
    "https://h5.test-delivery.example"
}

/** 隐私政策 */
val WEB_PRIVACY =  "$BASE_WEB_URL/share/privacy"

/** 用户协议 */
val WEB_AGREEMENT = "$BASE_WEB_URL/share/agreement"

/** 隐私政策新 */
val WEB_PRIVACY_NEW =  "$BASE_WEB_URL/driver/legal_detail?key=d_legal_2"

/** 用户协议新 */
val WEB_AGREEMENT_NEW = "$BASE_WEB_URL/driver/legal"

/** 关于我们 */
val WEB_ABOUT = "$BASE_WEB_URL/driver/about_us"

/** 我的钱包 */
val WEB_WALLET = "$BASE_WEB_URL/driver/wallet"

/** 我的奖励 */
val WEB_AWARD = "$BASE_WEB_URL/driver/jiangli"

/** 资金记录 */
val WEB_MONEY_RECORD = "$BASE_WEB_URL/driver/liushui"

/** 银行列表 */
val WEB_BANK_LIST = "$BASE_WEB_URL/driver/bank_card_list"

/** 车辆资料 */
val WEB_TRUCK_INFO = "$BASE_WEB_URL/driver/truck_info"

val WEB_TRUCK_AUTH = "$BASE_WEB_URL/driver/renzheng"

/** 好评率 */
val WEB_RECOMMEND = "$BASE_WEB_URL/driver/haoping"

/** 更换电话 */
val WEB_CHANGE_PHONE = "$BASE_WEB_URL/driver/phone_num"

/** 日程 */
val WEB_SCHEDULE_RECORDS = "$BASE_WEB_URL/driver/record/%s"
