/*
 * Declares the Retrofit service for the delivery backend: each suspend method maps to one relative
 * path, resolved against the base URL of the Retrofit instance that builds it, and yields a
 * BaseEntity wrapping the typed payload. @GET methods carry arguments as URL query parameters,
 * @FormUrlEncoded @POST methods as form fields, and @Body methods as one object serialized by the
 * configured converter. Some paths are reached several ways: listen_list/set_listen_list by form
 * fields and by two different bodies, order/rob_order by POST and by GET, and
 * admin_subgroup/get_subgroup with different default subgroupkey values. Methods must be called
 * from a coroutine.
 */
package com.rennenex.delivery.api

import com.rennenex.delivery.activity.common.entity.CommonInfoEntity
import com.rennenex.delivery.activity.common.entity.MediumNameSoundEntity
import com.rennenex.delivery.activity.order.OrderListEntity
import com.rennenex.delivery.activity.setting.entity.GuideEntity
import com.rennenex.delivery.adapter.entity.OrderPhotographChildrenEntity
import com.rennenex.delivery.adapter.entity.OrderPhotographEntity
import com.rennenex.delivery.adapter.entity.OrderPhotographListEntity
import com.rennenex.delivery.adapter.entity.OrderSafeContactsListEntity
import com.rennenex.delivery.common.entity.ListenOrderSwitchStatusEntity
import com.rennenex.delivery.entity.AboutSettingEntity
import com.rennenex.delivery.entity.AboutUserEntity
import com.rennenex.delivery.entity.AccountInfoEntity
import com.rennenex.delivery.entity.AppDownLoadEntity
import com.rennenex.delivery.entity.BaseEntity
import com.rennenex.delivery.entity.CarCertificationInfo
import com.rennenex.delivery.entity.CityEntity
import com.rennenex.delivery.entity.DriverVerifyStatusEntity
import com.rennenex.delivery.entity.HomeOrderEntity
import com.rennenex.delivery.entity.HomeOrderPoolEntity
import com.rennenex.delivery.entity.ListenOrderSettingsInfo
import com.rennenex.delivery.entity.NotificationMessageEntity
import com.rennenex.delivery.entity.NotificationMsgResultEntity
import com.rennenex.delivery.entity.OrderConfirmReturnDataEntity
import com.rennenex.delivery.entity.OrderDetailEntity
import com.rennenex.delivery.entity.OrderEntity
import com.rennenex.delivery.entity.OrderFeeInfoEntity
import com.rennenex.delivery.entity.OrderListenSettingStatusEntity
import com.rennenex.delivery.entity.RushOrderInfo
import com.rennenex.delivery.entity.RushOrderParams
import com.rennenex.delivery.entity.SelectCarTypeEntity
import com.rennenex.delivery.oss.OssAuthEntity
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * did-api接口
 */
interface DiduApi {
    /**
     * 获取验证码
     * @param phone 账户手机号
     */
    @GET("user/get_verification_code")
    suspend fun getVerificationCode(@Query("phone") phone: String): BaseEntity<Any>

    /**
     * 验证登录
     * @param phone 账户手机号
     * @param code 账户手机验证码
     * @param jpushRegisterId 极光推送注册ID
     */
    @FormUrlEncoded
    @POST("user/reg")
    suspend fun verifyLogin(
        @Field("phone") phone: String,
        @Field("verification_code") code: String,
        @Field("jpushregistrationid") jpushRegisterId: String
    ): BaseEntity<AccountInfoEntity>


    /**
     * 获取oss授权
     * @param uploadType 上传类型
     */
    @GET("upload/get_upload_license")
    suspend fun fetchOssAuthInfo(@Query("name") uploadType: String): BaseEntity<OssAuthEntity>

    /**
     * 获取聊天上传的oss授权
     * @param orderid 订单号
     */
    @GET("chat_upload/upload")
    suspend fun fetchOssAuthInfoChat(@Query("orderid") orderid: String): BaseEntity<OssAuthEntity>

    /**
     * 账户的司机认证状态
     * @return DriverVerifyStatusEntity
     */
    @GET("user/get_status")
    suspend fun driverStatus(): BaseEntity<DriverVerifyStatusEntity>

    /**
     * 车辆类型列表
     */
    @GET("truck_type/type_list")
    suspend fun carTypeList(): BaseEntity<List<SelectCarTypeEntity>>

    /**
     * 司机认证
     */
    @POST("user/authentication")
    suspend fun carCertification(@Body carInfo: CarCertificationInfo): BaseEntity<Any>

    @FormUrlEncoded
    @POST("area/city_list")
    suspend fun areaList(@Field("type")type:String = "c"): BaseEntity<List<CityEntity>>

    /**
     * 空闲订单列表
     */
    @GET("order/rob_order_list")
    suspend fun homeOrderList(
        @Query("curpage")curpage:String = "1",
        @Query("pagesize")pagesize:String = "2000",

        ): BaseEntity<List<HomeOrderPoolEntity>>

    /**
     * 热门城市
     */
    @GET("area/hot_city_list")
    suspend fun hotCityList(): BaseEntity<List<CityEntity>>


    /**
     * 设置听单
     */
    @FormUrlEncoded
    @POST("listen_list/set_listen_list")
    suspend fun listenOrder(
        @Field("listarea") listarea:String?,
        @Field("title") title:String?,
        @Field("status") status:String?
    ): BaseEntity<Any>

    /**
     * 首页状态
     */
    @GET("order/get_order_list")
    suspend fun fetchOrderList2(
        @Query("curpage")curpage:Int,
        @Query("pagesize")pagesize:Int,
        @Query("status")status:Int
    ): BaseEntity<List<OrderListEntity>>


    /**
     * 订单列表
     */
    @GET("order/robed_order_list")
    suspend fun fetchOrderList(
        @Query("curpage")curpage:Int,
        @Query("pagesize")pagesize:Int,
        @Query("status")status:Int,
    ): BaseEntity<List<OrderEntity>>


    /**
     * 更新user name
     */
    @FormUrlEncoded
    @POST("user/edit_nickname")
    suspend fun updateUserName(
        @Field("nickname")nickname:String
    ): BaseEntity<Any>

    /**
     * 更新头像
     */
    @FormUrlEncoded
    @POST("user/edit_avatar")
    suspend fun uploadAvatar(
        @Field("avatar")avatar:String
    ): BaseEntity<Any>

    /**
     * Every argument is a non-null String, so all eight form fields are always sent, and
     * coordinates must be turned into text by the caller; lat "31.2" and lot "121.4" arrive as
     * exactly those strings. With the defaults, a call giving only the first six values posts id=0
     * and coor=gd. The payload type is Any, so no structured result is decoded beyond the
     * BaseEntity wrapper.
     */
    @FormUrlEncoded
    @POST("shipaddress_photo/edit_shipaddress_photo")
    suspend fun uploadShippingPhoto(
        @Field("orderid")orderId:String,
        @Field("lat") lat: String,
        @Field("lot") lot: String,
        @Field("address") address: String,
        @Field("signbuilding") signbuilding: String,
        @Field("filepath") filepath: String,
        @Field("id") id: String = "0",
        @Field("coor") coor: String = "gd"
    ): BaseEntity<Any>

    /**
     * 订单详情
     */
    @GET("order/order_info")
    suspend fun fetchOrderDetail(
        @Query("orderid")orderid:String,
    ): BaseEntity<OrderDetailEntity>

    /**
     * Sends the whole OrderPhotographEntity as the request body, serialized by the converter
     * rather than form-encoded, so its field names define the keys the server receives. The next
     * method posts a single OrderPhotographChildrenEntity to a sibling path instead; both decode
     * the reply into OrderConfirmReturnDataEntity, so the same confirmation handling can follow
     * either upload.
     */
    @POST("shipaddress_photo/photo_up")
    suspend fun setOrderShipAddressPhotoUpload(
        @Body orderPhotograph: OrderPhotographEntity
    ): BaseEntity<OrderConfirmReturnDataEntity>;

    /**
     * 修改终担保照片(单独对象)——信息更新
     * @param photo 检验
     */
    @POST("shipaddress_photo/photo_up_single")
    suspend fun setOrderShipAddressPhotoUploadSingle(
        @Body photo: OrderPhotographChildrenEntity
    ): BaseEntity<OrderConfirmReturnDataEntity>

    /**
     * Reads back the photos recorded for one order, keyed by the same orderid value that
     * uploadShippingPhoto sends as a form field and setOrderShipAddressPhotoDelay sends as a
     * query. The reply is one OrderPhotographListEntity object rather than a List, so any grouping
     * of the photos is decided inside that entity.
     */
    @GET("shipaddress_photo/photo_list")
    suspend fun getOrderShipAddressPhotoList(
        @Query(value = "orderid") orderid:String
    ):BaseEntity<OrderPhotographListEntity>

    /**
     * Fetches the OrderSafeContactsListEntity for an order by a GET with the orderid query, so
     * orderid 123 gives a request to safe/safe_list?orderid=123. Like the photo list above, the
     * payload is a single wrapper object, not a Kotlin List, so that type decides how its entries
     * are nested.
     */
    @GET("safe/safe_list")
    suspend fun getOrderSafeList(
        @Query(value = "orderid") orderid:String
    ):BaseEntity<OrderSafeContactsListEntity>

    /**
     * 延迟上传收货地址照片
     * @param: orderid 订单ID
     */
    @GET("shipaddress_photo/delay_up")
    suspend fun setOrderShipAddressPhotoDelay(
        @Query(value = "orderid") orderid:String
    ):BaseEntity<Any>

    /**
     * 获取抢单详情url
     */
    @GET("order/order_info_no_rob")
    suspend fun rushOrderInfo(
        @Query(value = "orderid") orderId:String?
    ):BaseEntity<RushOrderInfo>

    /**
     * 抢单
     */
    @FormUrlEncoded
    @POST("order/rob_order")
    suspend fun rushOrder(
        @Field(value = "orderid") orderId:String
    ):BaseEntity<Any>

    /**
     * 抢单(GET请求)
     */
    @GET("order/rob_order")
    suspend fun dispatchOrder(
        @Query(value = "orderid") orderid:String
    ):BaseEntity<Any>



    /**
     * 获取订单费用信息
     * @param orderId 订单号
     */
    @GET("order/get_order_fee_info")
    suspend fun orderFeeInfo(@Query("orderid") orderId: String): BaseEntity<OrderFeeInfoEntity>

    /**
     * 修改听单设置信息
     */
    @POST("listen_list/set_listen_list")
    suspend fun postOrderListenSettings(@Body setInfo: ListenOrderSettingsInfo): BaseEntity<Any>

    /**
     * 获取听单设置开关状态
     */
    @GET("listen_order/listen_switch")
    suspend fun getListenOrderSwitchStatus(): BaseEntity<ListenOrderSwitchStatusEntity>

    /**
     * 修改听单设置开关状态
     */
    @FormUrlEncoded
    @POST("listen_order/edit_listen_switch")
    suspend fun editListenSwitch(@Field("status") status:String): BaseEntity<Any>

    /**
     * 获取听单设置信息
     */
    @GET("listen_list/get_listen_list")
    suspend fun orderListenSettingStatus(): BaseEntity<OrderListenSettingStatusEntity>

/**
     * 设置听单信息
     */
    @POST("listen_list/set_listen_list")
    suspend fun setListenList(@Body listen: RushOrderParams): BaseEntity<Any>



    /**
     * 首页钱包及今日单数
     */
    @GET("order/listen_page")
    suspend fun homeWTodayWallet(
        @Query("curpage") curpage:String = "1",
        @Query("pagesize") pagesize:String = "2000",
    ): BaseEntity<HomeOrderEntity>

    /**
     * 确认订单
     * @param orderId
     */
    @FormUrlEncoded
    @POST("order/confirm_order")
    suspend fun orderConfirm(@Field("orderid") orderId: String): BaseEntity<OrderConfirmReturnDataEntity>

    /**
     * 信息列表
     */
    @GET("jpush/jpush_list")
    suspend fun messageList(
        @Query("id") id:String,
        @Query("pagesize") pagesize:Int = 20,
    ): BaseEntity<List<NotificationMessageEntity>>

    /**
     * 信息阅读
     */
    @GET("jpush/read_jpush")
    suspend fun messageResult(
        @Query("id") id:String,
    ): BaseEntity<List<NotificationMsgResultEntity>>

    /**
     * 获取语音播报地址
     */

    @FormUrlEncoded
    @POST("medium_sound/get_sound_url")
    suspend fun getMediumNameSoundUrl(@Field("sound_name") sound_name:String): BaseEntity<MediumNameSoundEntity>

    /**
     * 服务单
     */
    @GET("order/service_order")
    suspend fun serviceOrder(
        @Query(value = "orderid") orderid:String
    ):BaseEntity<Any>

    /**
     * 退单
     */
    @GET("order/chargeback_order")
    suspend fun cancelOrder(
        @Query(value = "orderid") orderid:String
    ):BaseEntity<Any>



    /**
     * Both query parameters are required non-null Strings, so a call with version v and appid a
     * produces home/check_version?version=v&appid=a, decoded into AppDownLoadEntity; the trailing
     * comma after appid is only Kotlin syntax. The methods after this one follow the same
     * patterns: getOrderVirtualPhone posts two phone numbers as form fields, userSettings and
     * userInfoList hit one path and differ only in their default subgroupkey, and the guidance
     * pair posts device details, then a single tips_id.
     */
    @GET("home/check_version")
    suspend fun checkVersion(
        @Query(value = "version") version:String,
        @Query(value = "appid") appid:String,
    ):BaseEntity<AppDownLoadEntity>

    /**
     * 获取虚拟号码
     */

    @FormUrlEncoded
    @POST("virtual_number/get_virtual_number")
    suspend fun getOrderVirtualPhone(
        @Field(value = "phone_a") phone_a:String,
        @Field(value = "phone_b") phone_b:String,
    ):BaseEntity<CommonInfoEntity>


    /**
     * 设置项列表
     */
    @GET("admin_subgroup/get_subgroup")
    suspend fun userSettings(
        @Query("subgroupkey") id:String = "driver_setting_list",
    ): BaseEntity<AboutSettingEntity>


    /**
     * 信息列表 用户信息
     */
    @GET("admin_subgroup/get_subgroup")
    suspend fun userInfoList(
        @Query("subgroupkey") id:String = "driver_u_item_one,driver_u_item_two",
    ): BaseEntity<AboutUserEntity>

    /**
     * 操作引导
     */
    @FormUrlEncoded
    @POST("phone/get_tips")
    suspend fun getOperationGuidance(
        @Field(value = "device_number") device_number:String,
        @Field(value = "brand") brand:String,
        @Field(value = "system") system:String,
        @Field(value = "model") model:String,
    ): BaseEntity<GuideEntity>

    /**
     * 设置操作引导项
     */
    @FormUrlEncoded
    @POST("phone/set_tips")
    suspend fun setOperationGuidanceItem(
        @Field(value = "tips_id") tips_id:String,
    ): BaseEntity<Any>

}
