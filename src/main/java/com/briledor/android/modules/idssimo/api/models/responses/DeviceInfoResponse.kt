/*
 * Describes a device as returned by the API, read by Gson from JSON whose keys match each
 * SerializedName. Equality and hashing are written out by hand so that the accountsActive array is
 * compared by content. Both methods walk the same fields in the same order, so equal objects hash
 * alike.
 */
package com.briledor.android.modules.idssimo.api.models.responses

import com.google.gson.annotations.SerializedName
import java.util.Date

data class DeviceInfoResponse(
    @SerializedName("repository") val repository: String,
    @SerializedName("id") val id: String,
    @SerializedName("deviceId") val deviceId: String,
    @SerializedName("deviceId2") val deviceId2: String,
    @SerializedName("androidAdvertisingId") val androidAdvertisingId: String,
    @SerializedName("serialNumber") val serialNumber: String,
    @SerializedName("type") val type: Int,
    @SerializedName("model") val model: String,
    @SerializedName("purchaseCountry") val purchaseCountry: String,
    @SerializedName("purchaseDate") val purchaseDate: String,
    @SerializedName("zipCode") val zipCode: String,
    @SerializedName("city") val city: String,
    @SerializedName("country") val country: String,
    @SerializedName("osInstallationDate") val osInstallationDate: Date?,
    @SerializedName("phoneHardwareManufacturer") val phoneHardwareManufacturer: String,
    @SerializedName("phoneHardwareModel") val phoneHardwareModel: String,
    @SerializedName("phoneLauncherVersion") val phoneLauncherVersion: String,
    @SerializedName("phoneDialerVersion") val phoneDialerVersion: String,
    @SerializedName("accountsActive") val accountsActive: Array<AccountResponse2.Get>,
) {
    /**
     * A data class would compare accountsActive by array reference, so two responses parsed from
     * the same JSON would differ; this version compares every field, and compares the array
     * element by element.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // A null other gives a null class and so returns false, as does any object of another
        // class.
        if (javaClass != other?.javaClass) return false

        // Smart-casts other so the checks below can read its fields; the class check above makes
        // the cast succeed.
        other as DeviceInfoResponse

        if (repository != other.repository) return false
        if (id != other.id) return false
        if (deviceId != other.deviceId) return false
        if (deviceId2 != other.deviceId2) return false
        if (androidAdvertisingId != other.androidAdvertisingId) return false
        if (serialNumber != other.serialNumber) return false
        if (type != other.type) return false
        if (model != other.model) return false
        if (purchaseCountry != other.purchaseCountry) return false
        if (purchaseDate != other.purchaseDate) return false
        if (zipCode != other.zipCode) return false
        if (city != other.city) return false
        if (country != other.country) return false
        // osInstallationDate is the only nullable field; two nulls count as equal here.
        if (osInstallationDate != other.osInstallationDate) return false
        if (phoneHardwareManufacturer != other.phoneHardwareManufacturer) return false
        if (phoneHardwareModel != other.phoneHardwareModel) return false
        if (phoneLauncherVersion != other.phoneLauncherVersion) return false
        if (phoneDialerVersion != other.phoneDialerVersion) return false
        // contentEquals matches arrays of the same length whose elements are pairwise equal, using
        // the equals of AccountResponse2.Get.
        if (!accountsActive.contentEquals(other.accountsActive)) return false

        return true
    }

    /**
     * Must agree with equals, so it folds the same fields with the usual multiply-by-31 pattern;
     * for field hashes a then b, the result is 31 * a + b.
     */
    override fun hashCode(): Int {
        var result = repository.hashCode()
        result = 31 * result + id.hashCode()
        result = 31 * result + deviceId.hashCode()
        result = 31 * result + deviceId2.hashCode()
        result = 31 * result + androidAdvertisingId.hashCode()
        result = 31 * result + serialNumber.hashCode()
        // type is an Int, so its value serves as its own hash and is added directly.
        result = 31 * result + type
        result = 31 * result + model.hashCode()
        result = 31 * result + purchaseCountry.hashCode()
        result = 31 * result + purchaseDate.hashCode()
        result = 31 * result + zipCode.hashCode()
        result = 31 * result + city.hashCode()
        result = 31 * result + country.hashCode()
        // A null install date adds 0 at this step.
        result = 31 * result + (osInstallationDate?.hashCode() ?: 0)
        result = 31 * result + phoneHardwareManufacturer.hashCode()
        result = 31 * result + phoneHardwareModel.hashCode()
        result = 31 * result + phoneLauncherVersion.hashCode()
        result = 31 * result + phoneDialerVersion.hashCode()
        // contentHashCode pairs with contentEquals above, so responses holding equal but separate
        // account arrays still hash alike.
        result = 31 * result + accountsActive.contentHashCode()
        return result
    }
}
