package com.rennenex.delivery.oss

/**
 * 上传图片类型
 */
enum class OssUploadType(val typeName: String) {
    /** 头像 */
    DRIVER_AVATAR("driveravatar"),
    /** 驾驶证 */
    DRIVER_LICENSE("driverlicense"),
    /** 从业资格证 正面 */
    DRIVERPHOTO_A("driverphotoa"),
    /** 从业资格证 反面 */
    DRIVERPHOTO_B("driverphotob"),
    /** 上传车上牌照 正面 */
    CAR_POSITIVE("positive"),
    /** 上传车上牌照 反面 */
    CAR_DEGREES("degrees"),
    /** 上传车上牌照 侧面 */
    CAR_SIDE("side"),
    /** 上传车上牌照 车彩图 */
    CAR_GROUP("group"),
    /** 上传车行驶证 */
    TRUCK_LICENSE("trucklicense"),
    /** 上传危货证 */
    TRUCK_DANGER_LICENSE_PATH("truckdangerlicensepath"),
    /** 上传押货人从业资格证 正面 */
    SUPER_CAR_GO_PHOTO_A("supercargophotoa"),
    /** 上传押货人从业资格证 反面 */
    SUPER_CAR_GO_PHOTO_B("supercargophotob"),
    /** 上传押货人危货证证 */
    SUPER_CAR_GO_DANGER_LICENSE_PATH("supercargodangerlicensepath"),
    /**
     * Fallback type that OssViewModel uses when an auth request is posted with a null type.
     */
    ORDER_SHIP_ADDRESS("ordershipaddress");
}
