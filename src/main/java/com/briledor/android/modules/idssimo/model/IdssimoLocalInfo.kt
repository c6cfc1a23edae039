/*
 * Holds device, account, check-time and progress fields, mapped by Gson to one-letter JSON keys,
 * so renaming a property leaves the JSON form unchanged.
 */
package com.briledor.android.modules.idssimo.model

import com.google.gson.annotations.SerializedName

data class IdssimoLocalInfo(
    @SerializedName("a") var deviceId: String? = null,
    @SerializedName("b") var accountId: String? = null,
    @SerializedName("c") var lastCheck: Long? = null,
    @SerializedName("d") var nextCheck: Long? = null,
    @SerializedName("e") var lastStepCompleted: Int = -1,
    @SerializedName("f") var accountApiKey: String? = null,
    @SerializedName("g") var language: String? = null
)
