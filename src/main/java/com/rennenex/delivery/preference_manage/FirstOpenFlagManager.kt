/*
 * Mirrors the stored first-open flag string in memory, loading it on first access and writing both
 * copies in restoreFlag.
 */
package com.rennenex.delivery.preference_manage

object FirstOpenFlagManager {

    var firstOpenFlag: String? = null

    init {
        readFlag()
    }

    fun restoreFlag(firstOpenFlag: String) {
        this.firstOpenFlag = firstOpenFlag
        Settings.firstOpenFlag = firstOpenFlag
    }

    private fun readFlag() {
        this.firstOpenFlag = Settings.firstOpenFlag
    }

    fun checkFlag(): Boolean {
        // True for any value but the string "26", including null.
        return firstOpenFlag != 26.toString()
    }


    fun checkIsNull(): Boolean {
        return firstOpenFlag == null || firstOpenFlag == ""
    }
}
