/*
 * Holds Country, which carries only a Locale.
 */
package com.briledor.android.modules.idssimo.model

import java.util.Locale

class IdssimoViewInfo {
    /**
     * A country offered to the user, with the locale that names it.
     */
    class Country(val locale: Locale)
}
