/*
 * A Gson-mapped account entry whose fields read the JSON keys "id" and "language"; either field is
 * null when its key is absent.
 */
package com.briledor.android.modules.idssimo.api.models.responses

import com.google.gson.annotations.SerializedName

class AccountResponse2 {
    /**
     * An active account linked to the device, as listed in DeviceInfoResponse.accountsActive.
     */
    data class Get(
        @SerializedName("id") val id: String?,
        @SerializedName("language") val language: String?,
    )
}
