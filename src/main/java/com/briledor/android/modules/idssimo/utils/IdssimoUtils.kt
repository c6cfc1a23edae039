/*
 * Derives device descriptors from DeviceUtils checks: a short model code, a numeric
 * phone-or-tablet type, and a sorted country list. The model and type functions test known devices
 * in a fixed order, falling back to "??" or to DeviceUtils.isTablet for unmatched hardware.
 * Everything sits in a companion object, so callers need no instance and no state is shared.
 */
package com.briledor.android.modules.idssimo.utils

import android.content.Context

import com.briledor.android.library.utils.DeviceUtils
import com.briledor.android.modules.idssimo.model.IdssimoViewInfo

import java.util.ArrayList
import java.util.Locale

class IdssimoUtils {
    companion object {
        fun getModel() : String {
            // Checks run top to bottom and the first match wins.
            if (DeviceUtils.isBriledorNumero1()) return "sa1"
            else if (DeviceUtils.isBriledorNumero1Mini()) return "sb1"
            else if (DeviceUtils.isBriledorNumero2()) return "sc1"
            else if (DeviceUtils.isBriledorNumero2Mini()) return "sd1"
            else if (DeviceUtils.isBriledorCelia()) return "ta1"
            else if (DeviceUtils.isPixStarTouch()) return "ta2"
            else return "??"
        }

        // Device type code: 3 for tablets, 2 otherwise
        fun getType(context: Context) : Int {
            // Numero2 and Numero2Mini are not listed in either branch, so their type comes from
            // the isTablet check below.
            if (
                DeviceUtils.isBriledorNumero1()
                || DeviceUtils.isBriledorNumero1Mini()
            ) {
                return IdssimoConstants.VALUE_TYPE_PHONE.toInt()
            }
            else if (
                DeviceUtils.isBriledorCelia()
                || DeviceUtils.isPixStarTouch()
            ) {
                return IdssimoConstants.VALUE_TYPE_TABLET.toInt()
            }
            else {
                if (DeviceUtils.isTablet(context)) {
                    return IdssimoConstants.VALUE_TYPE_TABLET.toInt()
                }
                else {
                    return IdssimoConstants.VALUE_TYPE_PHONE.toInt()
                }
            }
        }

        // One entry per ISO country that has an available locale, sorted by display name
        fun getCountries(): List<IdssimoViewInfo.Country> {
            val availableLocales = Locale.getAvailableLocales()
            val isoCountries = Locale.getISOCountries()
            val listCountries = ArrayList<IdssimoViewInfo.Country>()

            for (isoCountry in isoCountries) {
                var locale: Locale? = null
                // The first available locale with this country is kept, so its language is
                // arbitrary; countries without any locale are dropped.
                for (availableLocale in availableLocales) {
                    if (availableLocale.country == isoCountry) {
                        locale = availableLocale
                        break
                    }
                }
                if (locale != null) {
                    listCountries.add(IdssimoViewInfo.Country(locale))
                }
            }

            if (listCountries.size > 1) {
                // Sorting uses displayCountry in the default locale, so the order follows the
                // device language.
                listCountries.sortBy { it.locale.displayCountry }
            }

            return listCountries
        }
    }
}
