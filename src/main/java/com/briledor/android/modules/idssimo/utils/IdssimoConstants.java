/*
 * Holds module-wide constants: the API base address and the string codes marking a device as phone
 * or tablet.
 */
package com.briledor.android.modules.idssimo.utils;

public class IdssimoConstants {

    /*****************************************************
     * API
     *****************************************************/

    public static final String BASE_URL = "https://service.example";

    public static final String VALUE_TYPE_PHONE = "2";
    public static final String VALUE_TYPE_TABLET = "3";

}
