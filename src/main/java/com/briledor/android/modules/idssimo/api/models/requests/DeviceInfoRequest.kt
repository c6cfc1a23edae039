/*
 * Describes a device as the JSON body of the device-registration POST, and each property is sent
 * under its SerializedName key.
 */
package com.briledor.android.modules.idssimo.api.models.requests

import com.google.gson.annotations.SerializedName

/**
 * type, model, phoneHardwareManufacturer and phoneHardwareModel are required, and every other
 * field defaults to null. By default Gson leaves null fields out of the JSON, so unset values are
 * not sent at all. The required fields sit among optional ones, so callers usually pass them by
 * name.
 */
data class DeviceInfoRequest(@SerializedName("type") val type:Int,
                             @SerializedName("model") val model:String,
                             @SerializedName("purchaseCountry") val purchaseCountry:String?=null,
                             @SerializedName("purchaseDate") val purchaseDate:String?=null,
                             @SerializedName("osInstallationDate")val osInstallationDate:String?=null,
                             @SerializedName("zipCode")val zipCode:String?=null,
                             @SerializedName("city")val city:String?=null,
                             @SerializedName("country")val country:String?=null,
                             @SerializedName("phoneHardwareManufacturer")val phoneHardwareManufacturer:String,
                             @SerializedName("phoneHardwareModel")val phoneHardwareModel:String,
                             @SerializedName("phoneLauncherVersion")val phoneLauncherVersion:String?=null,
                             @SerializedName("phoneDialerVersion")val phoneDialerVersion:String?=null,
                             @SerializedName("deviceId")val deviceId:String?=null,
                             @SerializedName("deviceId2")val deviceId2:String?=null,
                             @SerializedName("androidAdvertisingId")val androidAdvertisingId:String?=null)
