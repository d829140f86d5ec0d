/*
 * Holds a Serializable driver verification record: a list of steps plus one final result, whose
 * integer status is turned into an enum stage by matching codes.
 */
package com.rennenex.delivery.entity

import java.io.Serializable

data class DriverVerifyStatusEntity(
    var list: List<DriverVerifyStep>? = null,
    var res: DriverVerifyRes? = null
) : Serializable {
    data class DriverVerifyStep(
        var icon: String? = null,
        var status: Int? = null,
        var text: String = "",
        var title: String? = null,
        var time: String = ""
    ) : Serializable


    data class DriverVerifyRes(
        var icon: String? = null,
        var reason: String? = null,
        var status: Int? = null,
        var text: String = "",
        var title: String? = null,
        var truckid: String? = null
    ) : Serializable {

        val verifyStatus: DriverVerifyStatus
            get() {
                // Searches every enum constant in turn; a null status or an unlisted code such as
                // 15 finds nothing and falls back to FAILURE.
                return DriverVerifyStatus.values().find {
                    it.code == status
                } ?: DriverVerifyStatus.FAILURE
            }
    }

    // 审核状态
    enum class DriverVerifyStatus(val code: Int) {
        FAILURE(-1),
        NO_VERIFY(0),
        SUBMIT(5),
        CHECK_ONE(10),
        CHECK_TWO(20),
        VERIFY_SUCCESS(30),
        ACCOUNT_LOAD(50),
    }
}
