package com.briledor.android.modules.idssimo.api

class UrlCreator {
    companion object {
        // The pages are served by the same host as the account API ("account.api.url", see IdssimoService).
        /**
         * Values are inserted as given, without encoding, so they must already be query-safe;
         * isTablet selects client=tablet or client=smartphone.
         */
        fun createEditAccountUrl(deviceId:String,accountId: String,isTablet:Boolean,language:String) =
                        "${System.getProperty("account.api.url", "https://accounts.example")}/profile?deviceId=$deviceId&accountId=$accountId&client=${if(isTablet) "tablet" else "smartphone"}&language=$language";

        fun createCreateAccountUrl(language:String)="${System.getProperty("account.api.url", "https://accounts.example")}/profile?language=$language"
    }
}
