/*
 * Shows the account creation or editing web page in a WebView and links it to the account data
 * that IdssimoManager stores. onViewCreated sets up the WebView, registers
 * IdssimoJavascriptInterface and a client that sends account-host navigations again with account
 * headers, and then calls load. load reads the local info off the main thread, picks the creation
 * or edit URL, records its host in accountHost and loads it. The host activity finishes whenever a
 * precondition fails. The same host check drives both the header injection and the bridge's
 * accountPageLoaded gate.
 */
package com.briledor.android.modules.idssimo.creation

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient

import com.geronimostudios.coffeescene.SceneManager
import com.briledor.android.library.components.fragments.BriledorFragment
import com.briledor.android.library.utils.ComponentsUtils
import com.briledor.android.library.utils.ConnectionUtils
import com.briledor.android.library.utils.DeviceUtils
import com.briledor.android.library.utils.WebUtils
import com.briledor.android.library.utils.launchMain
import com.briledor.android.library.utils.withContextIo
import com.briledor.android.library.utils.extensions.hide
import com.briledor.android.library.utils.extensions.isTablet
import com.briledor.android.library.utils.extensions.show
import com.briledor.android.library.utils.extensions.toast
import com.briledor.android.modules.idssimo.R
import com.briledor.android.modules.idssimo.api.UrlCreator
import com.briledor.android.modules.idssimo.databinding.IdssimoModFragmentCreateEditAccountBinding
import com.briledor.android.modules.idssimo.managers.IdssimoManager

import java.util.Locale

import timber.log.Timber

class CreateOrEditIdssimoAccountFragment : BriledorFragment() {
    // region properties
    private enum class Mode {
        CREATION,
        EDITION,
    }

    /**
     * Set by load according to whether an account id is stored; it stays null until load reaches
     * that point.
     */
    private var mode: Mode? = null

    /**
     * Written by load on the main thread and read from WebView callbacks, hence volatile. While it
     * is null, isAccountHost returns false.
     */
    @Volatile
    private var accountHost: String? = null

    private var javascriptInterface: IdssimoJavascriptInterface? = null

    override val config: Config get() {
        return Config(
            layoutRes = R.layout.idssimo_mod_fragment_create_edit_account,
        )
    }

    /**
     * Built fresh on each read, so it reflects the current stored id and key. A missing value is
     * sent as an empty header rather than left out.
     */
    private val accountHeaders: Map<String, String>
        get() = mapOf(
            "X-Idssimo-Client-Account-Id" to (IdssimoManager.accountId ?: ""),
            "X-Idssimo-Client-Account-Auth-Token" to (IdssimoManager.accountApiKey ?: ""),
        )
    private var _binding: IdssimoModFragmentCreateEditAccountBinding? = null
    private val binding: IdssimoModFragmentCreateEditAccountBinding
        get() {
            // Throws if read before onViewCreated or after onDestroyView. onBackPressed reads
            // _binding directly to avoid that.
            return _binding!!
        }
    // endregion

    // region cycle
    @Suppress("DEPRECATION")
    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        _binding = IdssimoModFragmentCreateEditAccountBinding
            .bind(view)
            .apply {
                val settings = createEditAccountWebView.settings
                settings.javaScriptEnabled = true
                // Appends the app's own agent text to the WebView default instead of replacing it.
                settings.userAgentString = settings.userAgentString + " " + WebUtils.generateUserAgent(context)
                activity?.let { hostActivity ->
                    val jsInterface = IdssimoJavascriptInterface(hostActivity)
                    javascriptInterface = jsInterface
                    // The page reaches these methods through a JavaScript global named interop.
                    // Registration is skipped when the fragment has no activity.
                    createEditAccountWebView.addJavascriptInterface(
                        jsInterface,
                        "interop",
                    )
                }
                // Navigations on the account host are reloaded with the account headers
                createEditAccountWebView.webViewClient = object : WebViewClient() {
                    // Returning true stops the WebView's own load, and the same URL is loaded
                    // again with accountHeaders, because a plain navigation would not carry them.
                    // Pages on other hosts return false and load without the headers.
                    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                        if (isAccountHost(url)) {
                            view.loadUrl(url, accountHeaders)
                            return true
                        }
                        return false
                    }

                    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                        // Recomputed on every page start, so leaving the account host closes the
                        // bridge's account-data gate and coming back reopens it.
                        javascriptInterface?.accountPageLoaded = isAccountHost(url)
                        super.onPageStarted(view, url, favicon)
                    }
                }
            }

        load()
    }

    @Suppress("DEPRECATION")
    class IdssimoJavascriptInterface(private val activity: Activity) {
        /**
         * Written from the page-start callback and read by bridge methods, which the WebView calls
         * on a background thread, hence volatile.
         */
        @Volatile
        internal var accountPageLoaded: Boolean = false

        @Suppress("DEPRECATION")
        @JavascriptInterface
        fun getClientVersion(): Int {
            return 2
        }

        @Suppress("DEPRECATION")
        @JavascriptInterface
        fun getClient(): String {
            return "android"
        }

        @Suppress("DEPRECATION")
        @JavascriptInterface
        fun getIdssimoAccountId(): String? {
            // Gate shared by the account id and API key getters, setters and removers. Away from
            // the account host, reads give null and writes are ignored without notice.
            if (!accountPageLoaded) {
                return null
            }
            return IdssimoManager.accountId
        }

        @Suppress("DEPRECATION")
        @JavascriptInterface
        fun setIdssimoAccountId(accountId: String) {
            if (!accountPageLoaded) {
                return
            }
            IdssimoManager.storeAccountId(accountId)
        }

        @Suppress("DEPRECATION")
        @JavascriptInterface
        fun removeIdssimoAccountId() {
            if (!accountPageLoaded) {
                return
            }
            IdssimoManager.clearAccountId()
        }

        @Suppress("DEPRECATION")
        @JavascriptInterface
        fun getIdssimoAccountApiKey(): String? {
            if (!accountPageLoaded) {
                return null
            }
            return IdssimoManager.accountApiKey
        }

        @Suppress("DEPRECATION")
        @JavascriptInterface
        fun setIdssimoAccountApiKey(accountApiKey: String) {
            if (!accountPageLoaded) {
                return
            }
            IdssimoManager.storeAccountApiKey(accountApiKey)
        }

        @Suppress("DEPRECATION")
        @JavascriptInterface
        fun removeIdssimoAccountApiKey() {
            if (!accountPageLoaded) {
                return
            }
            IdssimoManager.clearAccountApiKey()
        }

        @Suppress("DEPRECATION")
        @JavascriptInterface
        fun getIdssimoDeviceId(): String? {
            // Unlike the account methods, the device getters below answer any loaded page.
            return IdssimoManager.deviceId
        }

        @Suppress("DEPRECATION")
        @JavascriptInterface
        fun getAndroidId(): String? {
            return DeviceUtils.getAndroidId(activity)
        }

        @Suppress("DEPRECATION")
        @JavascriptInterface
        fun getAndroidMacAddress(): String {
            return DeviceUtils.getMacAddress()
                ?: "00:00:00:00:00:00"
        }

        @Suppress("DEPRECATION")
        @JavascriptInterface
        fun getHardDriveSerialNumber(): String? {
            return null
        }

        @Suppress("DEPRECATION")
        @JavascriptInterface
        fun getDeviceCountry(): String {
            return Locale.getDefault().country
        }

        @Suppress("DEPRECATION")
        @JavascriptInterface
        fun killAllFirefoxes() {
        }

        @Suppress("DEPRECATION")
        @JavascriptInterface
        fun closeApp() {
            val accountId = IdssimoManager.accountId
            // Same delay as the activity's back handling, but only when no account id is stored,
            // where a blank id counts as missing.
            if (accountId.isNullOrBlank()) {
                IdssimoManager.delayIdssimo()
            }
            ComponentsUtils.hideKeyboard(activity)
            activity.finish()
        }
    }
    // endregion

    // region public methods
    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the destroyed view hierarchy is no longer held. Any later read of
        // binding throws.
        _binding = null
    }
    // endregion

    // region private methods
    private fun isAccountHost(url: String?): Boolean {
        // Returns false when load has not set a host yet, when url is null, or when the URL parses
        // without a host. Otherwise the hosts are compared ignoring case, so hosts that differ
        // only in letter case still match.
        val expectedHost = accountHost ?: return false
        val host = url?.let { Uri.parse(it).host } ?: return false
        return host.equals(expectedHost, ignoreCase = true)
    }

    /**
     * Runs on the main coroutine. Each failed precondition finishes the host activity instead of
     * showing an empty page: no context, no connection, no device id, or a blank URL.
     */
    private fun load() = launchMain {
        val context = context
        if (context == null) {
            activity?.finish()
            return@launchMain
        }

        if (!ConnectionUtils.isConnected(requireContext())) {
            context.toast(
                stringRes = com.briledor.android.library.R.string.common_no_connection,
            )
            activity?.finish()
            return@launchMain
        }

        // Local info is read on the IO dispatcher. Components three to five are discarded, and the
        // device id, account id and language drive the choices below.
        val (deviceId, accountId, _, _, _, accountApiKey, language) = withContextIo {
            IdssimoManager.readIdssimoLocalInfo()
        }
        // A stored language wins. Otherwise the default locale's language is used, lowercased; for
        // example, a French default locale gives fr.
        val lang = language ?: Locale.getDefault().language.lowercase()
        if (deviceId == null) {
            activity?.finish()
            return@launchMain
        }

        // With no stored account id, the creation URL is built from the language alone. With an
        // id, the edit URL also carries the device id, the account id and the tablet flag.
        val url = if (accountId == null) {
            mode = Mode.CREATION
            UrlCreator.createCreateAccountUrl(
                language = lang,
            )
        } else {
            mode = Mode.EDITION
            UrlCreator.createEditAccountUrl(
                deviceId = deviceId,
                accountId = accountId,
                isTablet = isTablet,
                language = lang,
            )
        }

        Timber.d("CreateOrEditIdssimoAccountFragment load: mode=$mode url=$url")

        binding.apply {
            if (url.isNotBlank() && url.isNotEmpty()) {
                createEditAccountProgressBar.hide()
                // Must be set before loadUrl, so that onPageStarted for this first page already
                // sees the account host and opens the bridge gate.
                accountHost = Uri.parse(url).host
                createEditAccountWebView.apply {
                    show()
                    loadUrl(url, accountHeaders)
                }
                SceneManager.scene(this@launchMain, 1056)
            } else {
                activity?.finish()
            }
        }
    }
    // endregion

    fun onBackPressed(): Boolean {
        // Returns true when the web view has gone back in its history. It returns false, including
        // after the view is destroyed, so the activity handles the press.
        _binding?.apply {
            if (createEditAccountWebView?.canGoBack() == true) {
                createEditAccountWebView?.goBack()
                return true
            }
        }
        return false
    }
}
