/*
 * Carries device details for an update request, serialized by Gson under each SerializedName key.
 */
package com.briledor.android.modules.idssimo.api.models.requests

import com.google.gson.annotations.SerializedName

/**
 * Every field defaults to null, so a caller sets only the fields it wants to send; by default Gson
 * leaves null fields out of the JSON.
 */
data class UpdateDeviceRequest(
    @SerializedName("type") val type: Int? = null,
    @SerializedName("model") val model: String? = null,
    @SerializedName("phoneHardwareManufacturer") val phoneHardwareManufacturer: String? = null,
    @SerializedName("phoneHardwareModel") val phoneHardwareModel: String? = null,
    @SerializedName("phoneLauncherVersion") val phoneLauncherVersion: String? = null,
    @SerializedName("phoneDialerVersion") val phoneDialerVersion: String? = null,
    @SerializedName("deviceId") val deviceId: String? = null,
    @SerializedName("deviceId2") val deviceId2: String? = null,
    @SerializedName("androidAdvertisingId") val androidAdvertisingId: String? = null,
)
