package com.rennenex.delivery.business.wallet.model

/**
 *  <p><b>包名:</b> com.rennenex.delivery.business.wallet.model </p>
 *  <p><b>文件:</b> WalletEnum </p>
 */
enum class WalletEnum(info: String) {
    /**
     * Ordinals follow declaration order: ALL 0, INPUT 1, EXPORT 2.
     */
    ALL("全部"),
    INPUT("入账"),
    EXPORT("支出");
}
