/*
 * Runs the account flow end to end against a local account server, with a stubbed phone and a
 * Robolectric WebView. Each test starts as a new device through a fresh IMEI, and runs
 * IdssimoManager.check through a blocking queue to get its result. The account screen is opened as
 * the app opens it. Its page load is awaited and the client's page-start callback is called by
 * hand, so the JavaScript interface acts for the loaded page. The tests fetch the same URLs from
 * the server to check the content served, and call the interop methods as the page's script would.
 * Together they cover registration, linking, editing, restoring the account, rejected off-host
 * calls, and no-network or delayed checks.
 */
package com.briledor.android.modules.idssimo

import android.Manifest
import android.net.ConnectivityManager
import android.os.Looper
import android.telephony.TelephonyManager
import android.webkit.WebView
import com.briledor.android.modules.idssimo.creation.CreateOrEditIdssimoAccountActivity
import com.briledor.android.modules.idssimo.creation.CreateOrEditIdssimoAccountFragment
import com.briledor.android.modules.idssimo.managers.IdssimoManager
import com.briledor.android.modules.idssimo.managers.IdssimoManager.CheckResult
import com.briledor.android.stubs.account.AccountServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.URL
import java.util.Locale
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class IdssimoAccountTest {

    companion object {
        // IdssimoManager builds its API client once per JVM, from "account.api.url": one server serves every test.
        private val baseUrl: String = System.getProperty("account.api.url")
            ?: "http://127.0.0.1:${AccountServer.start(0).address.port}".also { System.setProperty("account.api.url", it) }
    }

    private val context = RuntimeEnvironment.getApplication()
    private lateinit var activity: CreateOrEditIdssimoAccountActivity

    @Before
    fun setUp() {
        // Each test is a new device to the server, known by its IMEI.
        shadowOf(context).grantPermissions(Manifest.permission.READ_PRIVILEGED_PHONE_STATE)
        // The IMEI is "35" followed by the last 13 digits of nanoTime, without padding. For
        // example, 123456789012345678 gives "356789012345678", at most 15 characters.
        shadowOf(context.getSystemService(TelephonyManager::class.java)).setImei(0, "35${System.nanoTime() % 10_000_000_000_000}")
        assertTrue(baseUrl.isNotEmpty())
        IdssimoManager.initialize(context)
    }

    @Test
    fun firstCheckOpensTheAccountPageWhichLinksTheNewAccount() {
        // On a new device, the first check registers it, so a device id exists but no account id
        // does yet.
        assertEquals(CheckResult.NeedToLaunchIdssimo, check())
        val deviceId = IdssimoManager.deviceId
        assertNotNull(deviceId)
        assertNull(IdssimoManager.accountId)

        val webView = openAccountScreen()
        val language = Locale.getDefault().language.lowercase()
        val pageUrl = shadowOf(webView).lastLoadedUrl
        assertEquals("$baseUrl/profile?language=$language", pageUrl)
        val headers = shadowOf(webView).lastAdditionalHttpHeaders
        // With no account yet, both account headers are sent as empty strings rather than left
        // out.
        assertEquals("", headers["X-Idssimo-Client-Account-Id"])
        assertEquals("", headers["X-Idssimo-Client-Account-Auth-Token"])
        // The page is fetched again with the same headers, to check that its script hands the new
        // account id to the interface.
        assertTrue(request(pageUrl, headers).contains("interop.setIdssimoAccountId(a.id)"))

        // What the page's form does: create the account for the device, hand its id over, close.
        val interop = shadowOf(webView).getJavascriptInterface("interop")
                as CreateOrEditIdssimoAccountFragment.IdssimoJavascriptInterface
        // Passing a form makes request() write a body, which turns the request into a POST that
        // creates the account for this device id.
        val created = request("$baseUrl/profile/accounts", form = "name=Ann&language=$language&deviceId=${interop.getIdssimoDeviceId()}")
        val accountId = Regex("\"id\":\"([^\"]+)\"").find(created)!!.groupValues[1]
        interop.setIdssimoAccountId(accountId)
        // Closing through the interface must finish the activity that hosts the page.
        interop.closeApp()
        assertTrue(activity.isFinishing)

        assertEquals(accountId, IdssimoManager.accountId)
        assertEquals(CheckResult.AccountIdPresent, check())

        // Opened again, the screen edits that account, which the server then serves to this device.
        val editView = openAccountScreen()
        val editUrl = shadowOf(editView).lastLoadedUrl
        // The edit URL also carries a client parameter after the ids, so only its prefix is
        // compared.
        assertTrue(editUrl, editUrl.startsWith("$baseUrl/profile?deviceId=$deviceId&accountId=$accountId&client="))
        val editHeaders = shadowOf(editView).lastAdditionalHttpHeaders
        assertEquals(accountId, editHeaders["X-Idssimo-Client-Account-Id"])
        assertTrue(request(editUrl, editHeaders).contains("value=\"Ann\""))

        // With its local config lost, the device gets its account back from the server.
        IdssimoManager.clearAll()
        // After clearAll, the check asks the server and gets back the account linked to this
        // device's id.
        assertEquals(CheckResult.AccountIdPresent, check())
        assertEquals(accountId, IdssimoManager.accountId)
    }

    @Test
    fun onlyTheAccountPageChangesTheStoredAccount() {
        assertEquals(CheckResult.NeedToLaunchIdssimo, check())
        val webView = openAccountScreen()
        val interop = shadowOf(webView).getJavascriptInterface("interop")
                as CreateOrEditIdssimoAccountFragment.IdssimoJavascriptInterface
        // Called while the account page is loaded, so this change is applied.
        interop.setIdssimoAccountApiKey("key")
        assertEquals("key", IdssimoManager.accountApiKey)

        // A link followed off the account host: that page's calls change nothing.
        follow(webView, "https://example.org/")
        interop.setIdssimoAccountId("other")
        interop.setIdssimoAccountApiKey("other")
        interop.removeIdssimoAccountApiKey()
        assertNull(IdssimoManager.accountId)
        // The three calls made from the other host leave the account id unset and the key
        // unchanged.
        assertEquals("key", IdssimoManager.accountApiKey)
    }

    @Test
    fun aCheckAskedWhileTheDeviceIsRegisteringIsNotRun() {
        val first = LinkedBlockingQueue<CheckResult>()
        val second = LinkedBlockingQueue<CheckResult>()
        // The second check is asked from inside the first check's callback, and the sleep holds
        // that callback for 500 ms.
        IdssimoManager.check(context) {
            IdssimoManager.check(context) { result -> second.put(result) }
            Thread.sleep(500)
            first.put(it)
        }
        assertEquals(CheckResult.NeedToLaunchIdssimo, first.poll(20, TimeUnit.SECONDS))
        // The nested check must never report, even after two more seconds.
        assertNull(second.poll(2, TimeUnit.SECONDS))
    }

    @Test
    fun withoutNetworkTheCheckRegistersNothing() {
        @Suppress("DEPRECATION")
        shadowOf(context.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)

        // Without an active network, the check ends before any registration, so no device id is
        // stored.
        assertEquals(CheckResult.NoNetwork, check())
        assertNull(IdssimoManager.deviceId)
    }

    @Test
    fun leavingTheAccountPageDelaysTheNextCheck() {
        assertEquals(CheckResult.NeedToLaunchIdssimo, check())
        openAccountScreen()
        @Suppress("DEPRECATION")
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
        // The next check time appears only after later work has run, so the test polls for it.
        waitFor { IdssimoManager.readIdssimoLocalInfo().nextCheck != null }

        assertEquals(CheckResult.DelayedCheck, check())
    }

    private fun check(): CheckResult {
        val results = LinkedBlockingQueue<CheckResult>()
        IdssimoManager.check(context) { results.put(it) }
        // The test waits 20 seconds at most, and a missing result fails through the null
        // assertion.
        return results.poll(20, TimeUnit.SECONDS)!!
    }

    /** Starts the account screen as the app does and waits for its page to be loaded. */
    private fun openAccountScreen(): WebView {
        CreateOrEditIdssimoAccountActivity.start(context)
        val intent = shadowOf(context).nextStartedActivity
        // The activity is kept in the field so that tests can check whether it is finishing.
        activity = Robolectric.buildActivity(CreateOrEditIdssimoAccountActivity::class.java, intent).setup().get()
        val webView = activity.requireViewById<WebView>(R.id.createEditAccountWebView)
        waitFor { shadowOf(webView).lastLoadedUrl != null }
        // Called by hand so the fragment's client treats the loaded URL as the current page.
        shadowOf(webView).webViewClient.onPageStarted(webView, shadowOf(webView).lastLoadedUrl, null)
        return webView
    }

    /** A link tapped in the page: the client may reload it itself, else the WebView loads it; then that page starts. */
    private fun follow(webView: WebView, url: String) {
        val client = shadowOf(webView).webViewClient
        // A false return means the client did not handle the link, so the WebView loads it.
        // lastLoadedUrl then names the page that starts.
        if (!client.shouldOverrideUrlLoading(webView, url)) webView.loadUrl(url)
        client.onPageStarted(webView, shadowOf(webView).lastLoadedUrl, null)
    }

    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!condition()) {
            // Fails after 20 seconds. Idling the main looper on each pass runs the work posted
            // from background threads.
            assertTrue("timed out", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    private fun request(url: String, headers: Map<String, String> = emptyMap(), form: String? = null): String {
        val connection = URL(url).openConnection() as HttpURLConnection
        headers.forEach { (name, value) -> connection.setRequestProperty(name, value) }
        if (form != null) {
            // doOutput makes HttpURLConnection send a POST. Without a form, the request stays a
            // GET.
            connection.doOutput = true
            connection.outputStream.use { it.write(form.toByteArray()) }
        }
        // Reading responseCode sends the request, and any status outside 2xx fails the test.
        assertTrue(connection.responseCode in 200..299)
        return connection.inputStream.bufferedReader().use { it.readText() }
    }
}
