/*
 * Exposes every DiduApi call through one object that passes each suspend call, with the same
 * arguments, to a Retrofit-generated DiduApi instance and returns its BaseEntity result unchanged.
 * The delegate is built once, by ServiceFactory.createService against Constant.BASE_URL, so every
 * call goes through the shared OkHttpClient and its interceptor chain. No method here adds
 * caching, retries or error handling. Exceptions thrown by the delegate, such as network or
 * parsing failures, propagate straight to the calling coroutine.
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
import com.rennenex.delivery.config.Constant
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

/**
 * Because the object implements DiduApi itself, callers can depend on the interface type and take
 * any other DiduApi implementation in its place without changing call sites.
 */
object DiduService : DiduApi {

    /**
     * This is created when DiduService is first accessed. If Constant.BASE_URL is malformed or
     * does not end in a slash, Retrofit's builder throws at that moment and the object fails to
     * initialize.
     */
    private val delegate: DiduApi = ServiceFactory.createService<DiduApi>(
        service = DiduApi::class.java,
        baseUrl = Constant.BASE_URL
    )


    /**
     * The whole CarCertificationInfo is handed over as a single argument. How its fields reach the
     * request depends on the DiduApi declaration and the Gson converter.
     */
    override suspend fun carCertification(carInfo: CarCertificationInfo): BaseEntity<Any> {
        return delegate.carCertification(carInfo)
    }

    override suspend fun carTypeList(): BaseEntity<List<SelectCarTypeEntity>> {
        return delegate.carTypeList()
    }


    override suspend fun driverStatus(): BaseEntity<DriverVerifyStatusEntity> {
        return delegate.driverStatus()
    }

    override suspend fun userInfoList(id: String): BaseEntity<AboutUserEntity> {
        return delegate.userInfoList(id)
    }

    override suspend fun userSettings(id: String): BaseEntity<AboutSettingEntity> {
        return delegate.userSettings(id)
    }

    override suspend fun getVerificationCode(phone: String): BaseEntity<Any> {
        // Named arguments here, and in verifyLogin, checkVersion, fetchOrderDetail and
        // updateUserName, keep the call correct if DiduApi reorders its parameters, as long as the
        // names stay the same.
        return delegate.getVerificationCode(phone = phone)
    }

    override suspend fun verifyLogin(
        phone: String,
        code: String,
        jpushRegisterId: String,
    ): BaseEntity<AccountInfoEntity> {
        // All three values are required non-null Strings, so callers must supply a jpushRegisterId
        // even when it is empty.
        return delegate.verifyLogin(
            phone = phone,
            code = code,
            jpushRegisterId = jpushRegisterId
        )
    }

    override suspend fun checkVersion(version: String, appid: String): BaseEntity<AppDownLoadEntity> {
        return delegate.checkVersion(version = version, appid = appid)
    }

    override suspend fun homeWTodayWallet(
        page: String,
        pageSize: String,
    ): BaseEntity<HomeOrderEntity> {
        // Paging values travel as Strings here, while fetchOrderList takes Ints. Callers format
        // the numbers themselves; for example, page 1 with size 20 is passed as "1" and "20".
        return delegate.homeWTodayWallet(page, pageSize)
    }

    override suspend fun homeOrderList(page: String, pageSize: String): BaseEntity<List<HomeOrderPoolEntity>> {
        return delegate.homeOrderList(page, pageSize)
    }

    override suspend fun rushOrder(orderId: String): BaseEntity<Any> {
        return delegate.rushOrder(orderId)
    }

    override suspend fun fetchOrderList(curpage: Int, pagesize: Int, status: Int): BaseEntity<List<OrderEntity>> {
        // The call is positional, and curpage, pagesize and status are all Int. Swapping any two
        // in either signature would still compile and silently send the wrong values.
        return delegate.fetchOrderList(curpage, pagesize, status)
    }

    override suspend fun fetchOrderDetail(orderid: String): BaseEntity<OrderDetailEntity> {
        return delegate.fetchOrderDetail(orderid = orderid)
    }

    override suspend fun areaList(type: String): BaseEntity<List<CityEntity>> {
        return delegate.areaList(type)
    }

    override suspend fun hotCityList(): BaseEntity<List<CityEntity>> {
        return delegate.hotCityList()
    }

    override suspend fun orderConfirm(orderId: String): BaseEntity<OrderConfirmReturnDataEntity> {
        return delegate.orderConfirm(orderId)
    }

    override suspend fun dispatchOrder(orderId: String): BaseEntity<Any> {
        return delegate.dispatchOrder(orderId)
    }

    /**
     * This returns the same OssAuthEntity type as fetchOssAuthInfoChat but is keyed by uploadType
     * rather than by an orderId.
     */
    override suspend fun fetchOssAuthInfo(uploadType: String): BaseEntity<OssAuthEntity> {
        return delegate.fetchOssAuthInfo(uploadType)
    }

    override suspend fun orderListenSettingStatus(): BaseEntity<OrderListenSettingStatusEntity> {
        return delegate.orderListenSettingStatus()

    }

    override suspend fun postOrderListenSettings(setInfo: ListenOrderSettingsInfo): BaseEntity<Any> {
        return delegate.postOrderListenSettings(setInfo)
    }

    override suspend fun editListenSwitch(status: String): BaseEntity<Any> {
        return delegate.editListenSwitch(status)
    }

    override suspend fun uploadAvatar(avatar: String): BaseEntity<Any> {
        return delegate.uploadAvatar(avatar)
    }

    override suspend fun uploadShippingPhoto(
        orderId: String,
        lat: String,
        lot: String,
        address: String,
        signbuilding: String,
        filepath: String,
        id: String,
        coor: String,
    ): BaseEntity<Any> {
        // Eight String arguments are passed positionally, so their order must match
        // DiduApi.uploadShippingPhoto exactly. Exchanging lat and lot, for instance, would compile
        // and send swapped coordinates.
        return delegate.uploadShippingPhoto(
            orderId,
            lat,
            lot,
            address,
            signbuilding,
            filepath,
            id,
            coor
        )
    }

    override suspend fun rushOrderInfo(orderId: String?): BaseEntity<RushOrderInfo> {
        // orderId is nullable on both sides and is forwarded without a null check.
        return delegate.rushOrderInfo(orderId)
    }

    override suspend fun cancelOrder(orderId: String): BaseEntity<Any> {
        return delegate.cancelOrder(orderId)
    }

    override suspend fun serviceOrder(orderId: String): BaseEntity<Any> {
        return delegate.serviceOrder(orderId)
    }

    override suspend fun orderFeeInfo(orderId: String): BaseEntity<OrderFeeInfoEntity> {
        return delegate.orderFeeInfo(orderId)
    }

    override suspend fun getListenOrderSwitchStatus(): BaseEntity<ListenOrderSwitchStatusEntity> {
        return delegate.getListenOrderSwitchStatus()
    }

    override suspend fun messageList(id: String, pagesize: Int): BaseEntity<List<NotificationMessageEntity>> {
        // This takes an id and a page size but no page number, unlike the other list calls.
        return delegate.messageList(id, pagesize)
    }

    override suspend fun messageResult(id: String): BaseEntity<List<NotificationMsgResultEntity>> {
        return delegate.messageResult(id)
    }

    override suspend fun updateUserName(nickname: String): BaseEntity<Any> {
        return delegate.updateUserName(nickname = nickname)
    }

    override suspend fun getOperationGuidance(
        device_number: String,
        brand: String,
        system: String,
        model: String,
    ): BaseEntity<GuideEntity> {
        // Four String arguments are passed positionally, so their order must match
        // DiduApi.getOperationGuidance.
        return delegate.getOperationGuidance(device_number, brand, system, model)
    }

    override suspend fun setOperationGuidanceItem(tips_id: String): BaseEntity<Any> {
        return delegate.setOperationGuidanceItem(tips_id)
    }

    override suspend fun getOrderVirtualPhone(
        phone_a: String,
        phone_b: String,
    ): BaseEntity<CommonInfoEntity> {
        // Both numbers are Strings passed by position, so swapping phone_a and phone_b at a call
        // site changes which number the delegate receives as which, with no compile error.
        return delegate.getOrderVirtualPhone(phone_a, phone_b)
    }

    override suspend fun getOrderSafeList(orderId: String): BaseEntity<OrderSafeContactsListEntity> {
        return delegate.getOrderSafeList(orderId)
    }

    override suspend fun fetchOrderList2(
        curpage: Int,
        pagesize: Int,
        status: Int
    ): BaseEntity<List<OrderListEntity>> {
        // This takes the same paging and status arguments as fetchOrderList but yields
        // OrderListEntity items instead of OrderEntity, so the caller picks the variant by the
        // element type it needs.
        return delegate.fetchOrderList2(curpage, pagesize, status)
    }


    override suspend fun listenOrder(
        listarea: String?,
        title: String?,
        status: String?
    ): BaseEntity<Any> {
        // All three filter values are nullable and reach the delegate unchanged, including nulls.
        return delegate.listenOrder(listarea, title, status)
    }

    override suspend fun getOrderShipAddressPhotoList(orderId: String): BaseEntity<OrderPhotographListEntity> {
        return delegate.getOrderShipAddressPhotoList(orderId)
    }

    override suspend fun fetchOssAuthInfoChat(orderId: String): BaseEntity<OssAuthEntity> {
        // This returns the same OssAuthEntity type as fetchOssAuthInfo, but keyed by orderId.
        return delegate.fetchOssAuthInfoChat(orderId)
    }

    override suspend fun setListenList(listen: RushOrderParams): BaseEntity<Any> {
        return delegate.setListenList(listen)
    }

    override suspend fun setOrderShipAddressPhotoDelay(orderId: String): BaseEntity<Any> {
        return delegate.setOrderShipAddressPhotoDelay(orderId)
    }

    override suspend fun setOrderShipAddressPhotoUpload(
        orderPhotograph: OrderPhotographEntity
    ): BaseEntity<OrderConfirmReturnDataEntity> {
        // This forwards a whole OrderPhotographEntity in one call, while
        // setOrderShipAddressPhotoUploadSingle takes one OrderPhotographChildrenEntity. Both
        // return OrderConfirmReturnDataEntity.
        return delegate.setOrderShipAddressPhotoUpload(orderPhotograph)
    }

    override suspend fun setOrderShipAddressPhotoUploadSingle(photo: OrderPhotographChildrenEntity): BaseEntity<OrderConfirmReturnDataEntity> {
        return delegate.setOrderShipAddressPhotoUploadSingle(photo)
    }

    override suspend fun getMediumNameSoundUrl(sound_name: String): BaseEntity<MediumNameSoundEntity> {
        return delegate.getMediumNameSoundUrl(sound_name)
    }

}
