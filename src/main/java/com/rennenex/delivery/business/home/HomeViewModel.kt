/*
 * Backs the home screen. It builds the home list from the daily wallet and order-pool data, and
 * forwards order, listen-setting, guidance and sound requests to the repositories through the emit
 * and emitInfo wrappers. Grabbing an order, order details and the safety list run instead in
 * viewModelScope on Dispatchers.IO. Their results go to public MutableLiveData fields that
 * observers read, where null means the request threw or the server status was not 0.
 */
package com.rennenex.delivery.business.home

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.rennenex.delivery.activity.setting.OperationGuidanceRepository
import com.rennenex.delivery.adapter.entity.OrderSafeContactsListEntity
import com.rennenex.delivery.business.home.model.HomeMultipleModel
import com.rennenex.delivery.business.home.model.HomeOrderPoolItemModel
import com.rennenex.delivery.business.home.model.HomeServiceItemModel
import com.rennenex.delivery.business.home.model.HomeTitleItemModel
import com.rennenex.delivery.business.home.model.HomeWalletModel
import com.rennenex.delivery.core.vm.BaseViewModel
import com.rennenex.delivery.entity.ListenOrderParams
import com.rennenex.delivery.entity.OrderDetailEntity
import com.rennenex.delivery.entity.RushOrderParams
import com.rennenex.delivery.entity.WebSocketOrderInfo
import com.rennenex.delivery.repos.HomeRepository
import com.rennenex.delivery.repos.OrderRepository
import com.rennenex.delivery.widget.citypicker.model.CityPicker
import kotlin.Pair
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Only homeRepository is a property in the constructor; the other two repositories arrive as plain
 * parameters and are stored by the init block.
 */
class HomeViewModel(
    private val homeRepository: HomeRepository, repo: OrderRepository,
    mGuideRepository: OperationGuidanceRepository
) :
    BaseViewModel() {

    private val repo: OrderRepository

    private val mGuideRepository : OperationGuidanceRepository

    //异步订单（长链接）
    val webSocketOrderInfoEvent =
        MutableLiveData<Pair<ListenOrderParams.ServiceOrderType, WebSocketOrderInfo>>()

    //监听订单参数 接口反馈
    val listenOrderParamsEvent = MutableLiveData<ListenOrderParams>()

    //监听新版服务类型
    val newServerTypeEvent = MutableLiveData<ListenOrderParams.ServiceOrderType>()

    //监听参数 返回信息
    val listenMessageResource = MutableLiveData<String>()

    //限定当前城市信息
    val cityLiveData = MutableLiveData<List<CityPicker>>()

    //抢单
    val grabOrderResource = MutableLiveData<Any>()

    //查看详情
    val orderInfoResource = MutableLiveData<OrderDetailEntity?>()

    /**
     * Holds the safety contact list, or null after a failure or a non-zero status.
     */
    val orderSafeListResource = MutableLiveData<OrderSafeContactsListEntity?>()

    /**
     * Both vals are declared without initializers, so this block must assign each exactly once
     * before any method can use repo or mGuideRepository.
     */
    init {
        this.repo = repo
        this.mGuideRepository = mGuideRepository
    }

    /**
     * 首页获取数据 更新每日钱包
     */
    fun homeInfo(): LiveData<MutableList<HomeMultipleModel>> = emit {
        // Row order is fixed: the wallet header, then the 待服务 title and its items, then the 订单池
        // title and its items. For example, two wallet list entries and an empty pool give four
        // rows: header, title and two items.
        val result = mutableListOf<HomeMultipleModel>()
        //每日钱包
        val walletResult = homeRepository.homeWTodayWallet()
        //接单/订单池
        val orderPoolResult = homeRepository.homeOrderPoolList()


        // walletData may be null, but the wallet model is still added with null fields, so the
        // list always starts with the header row.
        val walletData = walletResult.data

        result.add(HomeWalletModel(walletData?.button, walletData?.top, walletData?.middle))

        // takeIf drops an empty mapping, so a section title is added only when it has at least one
        // item to head.
        walletData?.list?.map { HomeServiceItemModel(it) }?.takeIf { it.isNotEmpty() }
            ?.let { items ->
                result.add(HomeTitleItemModel("待服务"))
                result.addAll(items)
            }

        orderPoolResult.data?.map { HomeOrderPoolItemModel(it) }?.takeIf { it.isNotEmpty() }
            ?.let { items ->
                result.add(HomeTitleItemModel("订单池", true))
                result.addAll(items)
            }

        // The list built above is the lambda's last expression and so becomes the value handed to
        // emit.
        result
    }


    fun setListenList(params: RushOrderParams) = emitInfo {
        return@emitInfo homeRepository.setListenList(params)

    }

    //抢单
    fun grabOrder(orderId: String) {
        // The request runs on Dispatchers.IO, and runCatching keeps any exception from leaving the
        // coroutine: the server's status is posted, or null when the request failed.
        this.viewModelScope.launch(Dispatchers.IO) {
            runCatching {
                val result = repo.dispatchOrder(orderId)
                // A null status posts null, the same value the failure branch posts, so observers
                // cannot tell the two apart.
                grabOrderResource.postValue(result.status?.toInt())
            }.onFailure {
                grabOrderResource.postValue(null)
            }
        }
    }

    //获取订单详情
    fun fetchOrderDetail(orderId: String) {
        this.viewModelScope.launch(Dispatchers.IO) {
            runCatching {
                val result = repo.fetchOrderDetail(orderId)
                // Only status 0 delivers data; any other status posts null, just as a thrown
                // exception does.
                if (result.status == 0)
                    orderInfoResource.postValue(result.data)
                else
                    orderInfoResource.postValue(null)
            }.onFailure {
                orderInfoResource.postValue(null)
            }
        }
    }

    //获取订单虚拟号码
    fun getOrderVirtualPhone(phone_a: String, phone_b: String) =
        emitInfo { repo.getOrderVirtualPhone(phone_a,phone_b) }

    //获取订单安全中心列表
    fun getOrderSafeList(orderId: String) {
        this.viewModelScope.launch(Dispatchers.IO) {
            kotlin.runCatching {
                val result = repo.getOrderSafeList(orderId)
                if (result.status == 0)
                    // If status is 0 but data is null, the !! throws inside runCatching, and
                    // onFailure then posts null.
                    orderSafeListResource.postValue(result.data!!)
                else
                    orderSafeListResource.postValue(null)
            }.onFailure {
                orderSafeListResource.postValue(null)
            }
        }
    }

    //获取订单费用
    fun fetchOrderFeeInfo(orderId: String) = emitInfo { repo.fetchOrderFeeInfo(orderId) }

    //订单确认数据界面
    fun fetchOrderConfirm(orderId: String) = emitInfo { repo.fetchOrderConfirm(orderId) }

    //上传发货照片
    fun fetchUploadShippingPhoto(
        orderId: String, lat: String, lot: String, address: String,
        signbuilding: String, filepath: String
    ) =
        emitInfo {
            // The six arguments are passed to the repository in the same order they are received.
            repo.uploadShippingPhoto(
                orderId,
                lat,
                lot,
                address,
                signbuilding,
                filepath
            )
        }

    //检查版本
    fun fetchCheckVersion(version: String, appid: String) =
        emit { repo.fetchCheckVersion(version, appid) }

    //获取接单设置状态
    fun orderListenSettingStatus() =
        emitInfo { repo.orderListenSettingStatus() }

    //设置接单状态
    fun fetchEditListenSwitch(status: String) =
        emitInfo { homeRepository.editListenSwitch(status) }

    //获取接单开关状态
    fun getListenOrderSwitchStatus() =
        emitInfo { homeRepository.getListenOrderSwitchStatus() }

    //获取操作指引接口
    fun getOperationGuidance(
        device_number: String, brand: String, system: String,
        model: String
    ) =
        emitInfo { mGuideRepository.getOperationGuidance(device_number, brand, system, model) }

    //获取音频资源
    fun getMediumNameSoundUrl(sound_name:String) =
        emitInfo {homeRepository.getMediumNameSoundUrl(sound_name)}



    companion object {
        private const val TAG = "HomeViewModel"
    }
}
