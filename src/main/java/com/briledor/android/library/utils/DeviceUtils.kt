/*
 * Reads Build fields, resources, configuration and system services to answer device questions.
 * Each model check first requires the maker's manufacturer name, compared ignoring case. The
 * identifier getters return null instead of throwing when access is refused.
 */
package com.briledor.android.library.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import com.briledor.android.library.R
import java.net.NetworkInterface

/**
 * What the device is: the maker's models (told by Build.MANUFACTURER and Build.MODEL), tablet or
 * phone, keyboard, SIM, and its identifiers.
 */
object DeviceUtils {

    private const val BRILEDOR_MANUFACTURER = "Briledor"
    private const val PIXSTAR_MANUFACTURER = "PixStar"

    val isBriledor: Boolean
        get() = Build.MANUFACTURER.equals(BRILEDOR_MANUFACTURER, ignoreCase = true)

    /**
     * Exact match, ignoring case: "Numero 1" does not match a "Numero 1 Mini" device, which needs
     * its own check.
     */
    private fun isBriledorModel(model: String) = isBriledor && Build.MODEL.equals(model, ignoreCase = true)

    fun isBriledorNumero1() = isBriledorModel("Numero 1")

    fun isBriledorNumero1Mini() = isBriledorModel("Numero 1 Mini")

    fun isBriledorNumero2() = isBriledorModel("Numero 2")

    fun isBriledorNumero2Mini() = isBriledorModel("Numero 2 Mini")

    fun isBriledorCelia() = isBriledorModel("Celia")

    /**
     * Unlike the maker's checks, the model only has to contain "Touch", so any model name holding
     * that word passes.
     */
    fun isPixStarTouch() = Build.MANUFACTURER.equals(PIXSTAR_MANUFACTURER, ignoreCase = true)
            && Build.MODEL.contains("Touch", ignoreCase = true)

    /** From R.bool.isTablet, which the resources set by screen size. */
    fun isTablet(context: Context) = context.resources.getBoolean(R.bool.isTablet)

    fun isHardKeyboardConnected(context: Context): Boolean {
        val configuration = context.resources.configuration
        // Both conditions must hold: the device reports a keyboard type, and that keyboard is
        // exposed. A keyboard that is present but hidden gives false.
        return configuration.keyboard != Configuration.KEYBOARD_NOKEYS
                && configuration.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO
    }

    /**
     * Tells only whether the hardware has telephony, whether or not a SIM is inserted.
     */
    fun isSupportSim(context: Context) = context.packageManager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)

    /**
     * Only SIM_STATE_READY counts, so a SIM waiting for its PIN gives false, and so does an absent
     * one. A missing telephony service gives null, which is not equal, hence false.
     */
    fun isSimPresent(context: Context) =
        (context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager)?.simState == TelephonyManager.SIM_STATE_READY

    fun getHardwareManufacturer(): String = Build.MANUFACTURER

    fun getHardwareModel(): String = Build.MODEL

    /** Null when the app may not read it (only privileged apps may, since Android 10). */
    @SuppressLint("MissingPermission", "HardwareIds")
    fun getImei1(context: Context): String? = getImei(context, 0)

    fun getImei2(context: Context): String? = getImei(context, 1)

    /**
     * safe turns the SecurityException of a refused read into null. Slot 0 is the first SIM slot
     * and slot 1 the second.
     */
    @SuppressLint("MissingPermission", "HardwareIds")
    private fun getImei(context: Context, slot: Int): String? =
        safe { (context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager)?.getImei(slot) }

    /**
     * The advertising id is given by an ad service, which this build does not include: there is
     * none to read.
     */
    @Suppress("UNUSED_PARAMETER")
    fun getAdversitingId(context: Context): String? = null

    /**
     * A null context gives null without reading Settings.Secure.
     */
    @SuppressLint("HardwareIds")
    fun getAndroidId(context: Context?): String? =
        context?.let { Settings.Secure.getString(it.contentResolver, Settings.Secure.ANDROID_ID) }

    /** The Wi-Fi interface's address, "aa:bb:..." form; null when the system hides it. */
    fun getMacAddress(): String? = safe {
        // Each byte prints as two lowercase hex digits, with negative bytes shown unsigned: bytes
        // 0x0A and -1 give "0a:ff". No wlan0 interface, or no address on it, gives null.
        NetworkInterface.getByName("wlan0")?.hardwareAddress?.joinToString(":") { "%02x".format(it) }
    }
}
