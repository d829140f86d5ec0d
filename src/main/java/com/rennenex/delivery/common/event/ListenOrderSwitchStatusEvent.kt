package com.rennenex.delivery.common.event

//司机开关状态修改
class ListenOrderSwitchStatusEvent
