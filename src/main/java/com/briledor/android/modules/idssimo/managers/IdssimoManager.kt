/*
 * Keeps the idssimo device and account identifiers as JSON in a config file under the app's files
 * directory, and decides through check whether the idssimo flow has to run. initialize must come
 * first: it sets the file path, and readIdssimoLocalInfo, with every getter and field update built
 * on it, throws IdssimoNotInitializedException before then. Each field update reads the whole
 * IdssimoLocalInfo, changes one field and rewrites the file. check runs internalCheck in a
 * background coroutine, which may migrate ids from IdssimoPreferences or ask the remote service
 * for device info, then reports one CheckResult to the listener.
 */
package com.briledor.android.modules.idssimo.managers

import android.annotation.SuppressLint
import android.content.Context
import android.text.format.DateUtils
import androidx.annotation.StringRes
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.briledor.android.library.utils.ApplicationsUtils
import com.briledor.android.library.utils.DeviceUtils
import com.briledor.android.library.utils.NetworkUtils
import com.briledor.android.library.utils.launchIo
import com.briledor.android.modules.idssimo.R
import com.briledor.android.modules.idssimo.api.IdssimoService
import com.briledor.android.modules.idssimo.api.models.requests.DeviceInfoRequest
import com.briledor.android.modules.idssimo.api.models.requests.UpdateDeviceRequest
import com.briledor.android.modules.idssimo.api.models.responses.DeviceInfoResponse
import com.briledor.android.modules.idssimo.api.models.responses.UpdateDeviceResponse
import com.briledor.android.modules.idssimo.model.IdssimoLocalInfo
import com.briledor.android.modules.idssimo.utils.IdssimoPreferences
import com.briledor.android.modules.idssimo.utils.IdssimoUtils
import kotlinx.coroutines.Job
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import timber.log.Timber
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean

@SuppressLint("StaticFieldLeak")
@Suppress("MemberVisibilityCanBePrivate")
object IdssimoManager {
    // Init
    private var isInitialized: Boolean = false
    /**
     * isInitialized is set to true only by initialize, and nothing here sets it back to false.
     */
    fun isInitialized(): Boolean = isInitialized

    // API manager
    val apiManager = IdssimoService.createService()

    // Job de vérification
    var checkJob: Job? = null
    /**
     * Set while a check runs. check returns early while it is true, and the completion handler on
     * checkJob clears it whether the job ends normally, fails or is cancelled.
     */
    private val checkJobAtomicBoolean: AtomicBoolean = AtomicBoolean(false)
    /**
     * Makes the read and set of checkJobAtomicBoolean in check one step, so two concurrent check
     * calls cannot both see false and both start a check.
     */
    private val mutex = Mutex()

    // Stockage du fichier de config
    private var idssimoFile: File? = null

    // Local info
    val accountId get() = readIdssimoLocalInfo().accountId
    /**
     * Like accountId, these getters read and parse the config file again on every access and throw
     * if initialize has not run.
     */
    val deviceId get() = readIdssimoLocalInfo().deviceId
    val lastStepCompleted get() = readIdssimoLocalInfo().lastStepCompleted
    val accountApiKey get() = readIdssimoLocalInfo().accountApiKey
    val language get() = readIdssimoLocalInfo().language

    /**
     * Each value carries the string resource for its message. IdssimoRequestException wraps one,
     * so a failed Result from a fetch or update tells which identifier was missing.
     */
    enum class Error(@StringRes val errorStringRes: Int) {
        NO_DEVICE_ID(R.string.idssimo_error_no_device_id),
        NO_ACCOUNT_ID(R.string.idssimo_error_no_account_id),
        NO_ACCOUNT_ID_AFTER_CREATION(R.string.idssimo_error_create_account),
        NO_ACCOUNT_ID_AFTER_UPDATE(R.string.idssimo_error_update_account),
    }

    class IdssimoNotInitializedException : Exception("Idssimo is not initialized !!!")
    class IdssimoRequestException(val error: Error) : Exception()

    /**
     * Init manager : doit être appelé avant toute autre méthode
     */
    fun initialize(context: Context) {
        /**
         * The path is <filesDir>/idssimo/config. The directory is created later by
         * createIdssimoDirectoriesIfNotExists, not here.
         */
        idssimoFile= File(context.filesDir.absolutePath + File.separator+"idssimo"+ File.separator+"config")
        isInitialized = true
    }

    /**
     * Each path through internalCheck reports one of these. NotInitialized is the exception: check
     * reports it itself.
     */
    enum class CheckResult {
        NotInitialized, // manager not initialized
        DirectoryNotWritable, // directory not writable
        DelayedCheck, // nextCheck > current time
        NoNetwork, // no network
        MigrationDone, // deviceId is ok and accountId is ok from migration
        NeedToLaunchIdssimo, // deviceId is ok and accountId is ko
        NoDeviceId, // deviceId is ko and accountId is ko
        AccountIdPresent // deviceId is ok and accountId is ok
    }

    /**
     * Returns at once. The result comes later through listener from a background coroutine, except
     * NotInitialized, which is reported on the caller's thread. A call made while another check is
     * running is dropped without any listener call.
     */
    fun check(
        context: Context?,
        listener: ((CheckResult) -> Unit)?,
    ) {
        if (!isInitialized) {
            Timber.d("IdssimoManager check: Idssimo is not initialized !!!")
            listener?.invoke(CheckResult.NotInitialized)
            return
        }
        // The guard runs inside this outer coroutine, so the caller never blocks waiting for the
        // mutex.
        launchIo {
            mutex.withLock {
                if (checkJobAtomicBoolean.get()) {
                    return@launchIo
                }
                checkJobAtomicBoolean.set(true)
            }
            // internalCheck waits for fetchDeviceInfoAndSave, so the flag stays set until the
            // device info is stored. updateRemoteIdssimoDevice still runs in its own coroutine.
            checkJob = launchIo {
                internalCheck(context, listener)
            }
            // The handler is attached after the launch. If the job has already finished, kotlinx
            // runs the handler at once, so the flag is still cleared.
            checkJob?.invokeOnCompletion {
                checkJobAtomicBoolean.set(false)
            }
        }
    }

    /**
     * Runs its tests in a fixed order and returns at the first one that decides the result:
     * directory, delay, network, migration, then remote fetch. lastCheck is stored after the
     * directory test, so a check that ends in DelayedCheck or NoNetwork is still recorded.
     */
    private suspend fun internalCheck(
        context: Context?,
        listener: ((CheckResult) -> Unit)?,
    ) {
        // Check si on peut écrire les préférences
        if (idssimoFile != null && !idssimoFile!!.exists()) {
            // Runs only when the file does not exist yet. It creates the parent directories and
            // fails if they are still missing or not writable. A null parent counts as fine
            // because of the ?: true defaults.
            idssimoFile?.let {
                createIdssimoDirectoriesIfNotExists()
                val fileDirectoryOk = it.parentFile?.exists() ?: true
                val fileDirectoryWritable = it.parentFile?.canWrite() ?: true
                if (!fileDirectoryOk || !fileDirectoryWritable) {
                    Timber.d("IdssimoManager internalCheck: idssimo ko: directories cannot be created")
                    listener?.invoke(CheckResult.DirectoryNotWritable)
                    return
                }
            }
        }

        // Stockage de la dernière vérification
        storeLastCheck(System.currentTimeMillis())

        // Lecture des informations locales
        var localInfo = readIdssimoLocalInfo()

        // Check si on a reporté le check
        val nextCheck = localInfo.nextCheck
        // nextCheck is written by delayIdssimo. For example, a delay made at time T makes every
        // check before T plus 10 days stop here with DelayedCheck.
        if (nextCheck != null && System.currentTimeMillis() < nextCheck) {
            Timber.d("IdssimoManager internalCheck1: idssimo ko: next check > current time")
            listener?.invoke(CheckResult.DelayedCheck)
            return
        }

        // Check du réseau
        if (!NetworkUtils.isOnline(context)) {
            Timber.d("IdssimoManager internalCheck2: idssimo ko: no network")
            listener?.invoke(CheckResult.NoNetwork)
            return
        }

        // Migration des préférences
        if (deviceId == null && accountId == null) {
            // Récupère les infos des préférences au cas où
            val deviceIdFromOldPreferences = IdssimoPreferences.getDeviceId(context)
            val accountIdFromOldPreferences = IdssimoPreferences.getAccountId(context)

            Timber.d("IdssimoManager internalCheck3: accountIdFromOldPreferences=$accountIdFromOldPreferences deviceIdFromOldPreferences=$deviceIdFromOldPreferences")

            // Migration runs only when the config file holds neither id and the old preferences
            // hold a non-empty deviceId. If only the deviceId is there, it is stored and the flow
            // goes on to the remote fetch, because accountId is still null.
            if (deviceIdFromOldPreferences != null && deviceIdFromOldPreferences.length > 0) {
                storeDeviceId(deviceIdFromOldPreferences)

                // With both ids found, migration is complete. The remote device is updated in its
                // own coroutine, which is not awaited, and MigrationDone is reported without any
                // fetch.
                if (accountIdFromOldPreferences != null && accountIdFromOldPreferences.length > 0) {
                    storeAccountId(accountIdFromOldPreferences)

                    // Maj des informations
                    if (context != null) {
                        // Launched without join, so its outcome, which is only logged, can arrive
                        // after the listener below and after checkJob completes.
                        updateRemoteIdssimoDevice(context) {
                            Timber.d("IdssimoManager internalCheck4: idssimo ko: deviceId is ok and accountId is ok from migration deviceId=${deviceId} accountId=$accountId")
                        }
                    }

                    // Idssimo is OK
                    listener?.invoke(CheckResult.MigrationDone)
                    return
                } else {
                    // Re-reads localInfo so the deviceId just stored is seen. The fetch below
                    // still runs because accountId is null.
                    localInfo = readIdssimoLocalInfo()
                }
            }
        }

        // Lance getDeviceInfo
        if (context != null && (localInfo.deviceId == null || localInfo.accountId == null)) {
            // join keeps internalCheck, and so checkJob, alive until the request and its callback
            // finish, so no second check can start during the request. The callback ignores result
            // and decides from the file. A failed fetch with a deviceId stored earlier therefore
            // still reports NeedToLaunchIdssimo or AccountIdPresent.
            fetchDeviceInfoAndSave(context) { result ->
                localInfo = readIdssimoLocalInfo()

                // NeedToLaunchIdssimo is reported when a deviceId is stored and no accountId is,
                // AccountIdPresent when both are. Without a stored deviceId, as after a failed first
                // request, it reports NoDeviceId.
                if (localInfo.deviceId != null && localInfo.accountId == null) {
                    Timber.d("IdssimoManager internalCheck5: idssimo ok: deviceId is ok and accountId is ko")

                    listener?.invoke(CheckResult.NeedToLaunchIdssimo)
                } else if (localInfo.deviceId != null) {
                    listener?.invoke(CheckResult.AccountIdPresent)
                } else {
                    Timber.d("IdssimoManager internalCheck6: idssimo ko: deviceId is ko and accountId is ko")

                    listener?.invoke(CheckResult.NoDeviceId)
                }
            }.join()
            return
        }

        // Idssimo is OK
        Timber.d("IdssimoManager internalCheck7: idssimo ko: deviceId is ok and accountId is ok deviceId=$deviceId accountId=$accountId")

        listener?.invoke(CheckResult.AccountIdPresent)
    }

    /**
     * Lecture de l'objet IdssimoLocalInfo depuis les préférences
     */
    fun readIdssimoLocalInfo(): IdssimoLocalInfo {
        // A missing file, an unreadable file and an empty file each yield a new default
        // IdssimoLocalInfo, so a first write starts from defaults.
        if (!isInitialized) {
            throw IdssimoNotInitializedException()
        }

        // Préférences inexistantes
        if (idssimoFile != null && !idssimoFile!!.exists()) {
            return IdssimoLocalInfo()
        }

        // Parsing du JSON contenant IdssimoLocalInfo
        val json: String? = runCatching { idssimoFile!!.readText() }.getOrNull()
        // runCatching turns a readText failure into null, so an unreadable file is treated like an
        // empty one.
        if (json.isNullOrEmpty()) {
            return IdssimoLocalInfo()
        }

        // Lenient parsing accepts slightly malformed JSON instead of throwing.
        val gson = GsonBuilder().also { it.setLenient() }.create()

        return try {
            gson.fromJson(json, IdssimoLocalInfo::class.java)
        } catch (e: Exception) {
            Timber.e("IdssimoManager readIdssimoLocalInfo: ", e);
            // A file that still fails to parse is deleted, so later reads return defaults instead
            // of failing again. All ids stored in it are lost.
            runCatching { idssimoFile?.delete() } // Suppression du fichier de config s'il existe
            IdssimoLocalInfo()
        }
    }

    /**
     * Stockage de l'objet IdssimoLocalInfo dans les Preferences
     */
    private fun storeIdssimoLocalInfo(idssimoLocalInfo: IdssimoLocalInfo) {
        // Does nothing before initialize, because idssimoFile is null then. The old file is
        // deleted before writing. If writeText fails, runCatching hides the error and no file is
        // left, which later reads treat as defaults.
        idssimoFile?.let {
            createIdssimoDirectoriesIfNotExists()
            // Suppression du fichier pour ne pas fusionner avec l'existant
            it.delete()

            // The whole object is serialized, so every field read earlier is written back, not
            // only the one the caller changed.
            val json = Gson().toJson(idssimoLocalInfo)
            runCatching {
                it.writeText(json)
            }
        }
    }

    /**
     * Stockage du deviceId dans les Preferences
     */
    private fun storeDeviceId(deviceId: String) {
        // Same pattern as the other single-field updates: read the full object, set one field,
        // rewrite the file.
        val idssimoLocalInfo = readIdssimoLocalInfo()
        idssimoLocalInfo.deviceId = deviceId
        storeIdssimoLocalInfo(idssimoLocalInfo)
    }

    /**
     * Stockage du accountId dans les Preferences
     */
    fun storeAccountId(accountId: String) {
        val idssimoLocalInfo = readIdssimoLocalInfo()
        idssimoLocalInfo.accountId = accountId
        storeIdssimoLocalInfo(idssimoLocalInfo)
    }

    /**
     * Remove accountId from Preferences
     */
    fun clearAccountId() {
        val idssimoLocalInfo = readIdssimoLocalInfo()
        idssimoLocalInfo.accountId = null
        storeIdssimoLocalInfo(idssimoLocalInfo)
    }

    /**
     * Stockage de l'accountApiKey dans les Preferences
     */
    fun storeAccountApiKey(accountApiKey: String) {
        val idssimoLocalInfo = readIdssimoLocalInfo()
        idssimoLocalInfo.accountApiKey = accountApiKey
        storeIdssimoLocalInfo(idssimoLocalInfo)
    }

    /**
     * Stockage de la langue dans les Preferences
     */
    fun storeLanguage(language: String?) {
        Timber.d("IdssimoManager storeLanguage: language=$language")
        // A null language leaves the stored one unchanged. The clear methods, in contrast, write
        // null.
        if (language == null) return

        val idssimoLocalInfo = readIdssimoLocalInfo()
        idssimoLocalInfo.language = language
        storeIdssimoLocalInfo(idssimoLocalInfo)
    }

    /**
     * Remove accountApiKey from Preferences
     */
    fun clearAccountApiKey() {
        val idssimoLocalInfo = readIdssimoLocalInfo()
        idssimoLocalInfo.accountApiKey = null
        storeIdssimoLocalInfo(idssimoLocalInfo)
    }

    /**
     * Clear IdssimoLocalInfo preferences
     */
    fun clearAll() {
        // Removes the whole file, so every field, including nextCheck and lastCheck, reads as its
        // default afterwards.
        idssimoFile?.delete()
    }

    /**
     * Stockage de la dernière vérification dans les Preferences
     */
    private fun storeLastCheck(lastCheck: Long) {
        // Called early in every internalCheck that passes the directory test, before the delay and
        // network tests.
        val idssimoLocalInfo = readIdssimoLocalInfo()
        idssimoLocalInfo.lastCheck = lastCheck
        storeIdssimoLocalInfo(idssimoLocalInfo)
    }

    private fun createIdssimoDirectoriesIfNotExists() {
        // The mkdirs result is ignored. internalCheck tests afterwards whether the directory
        // exists and is writable.
        if (idssimoFile?.parentFile != null && idssimoFile?.parentFile?.exists() == false) {
            idssimoFile?.parentFile?.mkdirs()
        }
    }

    //==============================================================================================
    // Contact the IdssimoApi to get deviceId
    //==============================================================================================

    /**
     * Contact the IdssimoApi to get deviceId and accountId if exist
     * and store results into the local config
     *
     * @param context                the [Context] to retrieve IMEI numbers
     * @param listener the callback to handle response
     */
    @Suppress("UNUSED_EXPRESSION")
    private fun fetchDeviceInfoAndSave(
        context: Context,
        listener: (Result<DeviceInfoResponse>) -> Unit,
    ) = launchIo {
        val imei1 = DeviceUtils.getImei1(context)
        val imei2 = DeviceUtils.getImei2(context)
        val advertisingId = DeviceUtils.getAdversitingId(context)
        Timber.d("IdssimoManager fetchDeviceInfoAndSave: imei1=$imei1 imei2=$imei2 advertisingId=$advertisingId")

        // At least one of the two IMEI values or the advertising id must be non-empty. Otherwise
        // no request is sent and NO_DEVICE_ID is reported.
        if (imei1.isNullOrEmpty() && imei2.isNullOrEmpty() && advertisingId.isNullOrEmpty()) {
            listener(Result.failure(IdssimoRequestException(Error.NO_DEVICE_ID)))
            return@launchIo
        }

        try {
            val deviceInfoRequest = DeviceInfoRequest(
                type = IdssimoUtils.getType(context),
                model = IdssimoUtils.getModel(),
                phoneHardwareManufacturer = DeviceUtils.getHardwareManufacturer(),
                phoneHardwareModel = DeviceUtils.getHardwareModel(),
                phoneLauncherVersion = if (DeviceUtils.isTablet(context)) ApplicationsUtils.getLauncherTabVersionName(context) else ApplicationsUtils.getLauncherVersionName(context),
                phoneDialerVersion = ApplicationsUtils.getDialerVersionFormatted(context),
                deviceId = imei1,
                deviceId2 = imei2,
                androidAdvertisingId = advertisingId,
            )
            // await suspends until the call completes. Any exception thrown while building the
            // request or awaiting it reaches the catch below and is reported as a failure.
            val deviceInfoResponse = apiManager.getDeviceInfo(deviceInfoRequest).await()

            Timber.d("IdssimoManager - fetchDeviceInfoAndSave: deviceInfoResponse=$deviceInfoResponse")

            // A response with no id counts as a failure and stores nothing.
            if (deviceInfoResponse?.id == null) {
                Timber.w("IdssimoManager - fetchDeviceInfoAndSave: empty response from server")
                listener(Result.failure(IdssimoRequestException(Error.NO_DEVICE_ID)))
                return@launchIo
            }

            // Stockage du deviceId
            storeDeviceId(deviceInfoResponse.id)

            // Stockage de l'accountId
            val account = deviceInfoResponse.accountsActive.getOrNull(0)
            // The stored accountId is cleared even when no account comes back. An empty
            // accountsActive list, or a first account with a null id, leaves no accountId, and
            // internalCheck then reports NeedToLaunchIdssimo.
            clearAccountId()
            if (account != null) {
                account.id?.let { accountId ->
                    storeAccountId(accountId)
                    // Runs only when the first active account has an id. Its language is stored
                    // next, and a null language keeps the old one.
                    IdssimoPreferences.clear()

                    storeLanguage(account.language)
                }
            }

            // Success is reported only after the ids are written, so the callback in internalCheck
            // reads the new values from the file.
            listener(Result.success(deviceInfoResponse))
        } catch (e: Exception) {
            Timber.w("IdssimoManager - fetchDeviceInfoAndSave: $e")
            listener(Result.failure(e))
        }
    }

    //==============================================================================================
    // Contact the IdssimoApi to update the device
    //==============================================================================================

    /**
     * Contact the IdssimoApi to update the device information
     *
     * @param context                the [Context] to retrieve IMEI numbers
     * @param listener the callback to handle response
     */
    @Suppress("UNUSED_EXPRESSION")
    private fun updateRemoteIdssimoDevice(
        context: Context,
        listener: ((Result<UpdateDeviceResponse>) -> Unit)?,
    ) = launchIo {
        // A local copy of the deviceId getter, so the file is read once and the null test below
        // applies to the value sent.
        val deviceId = deviceId
        val imei1 = DeviceUtils.getImei1(context)
        val imei2 = DeviceUtils.getImei2(context)
        val advertisingId = DeviceUtils.getAdversitingId(context)
        Timber.d("IdssimoManager updateRemoteIdssimoDevice: imei1=$imei1 imei2=$imei2 advertisingId=$advertisingId")

        // Needs a stored deviceId, which updateDevice gets as a separate argument, plus at least
        // one non-empty hardware identifier.
        if (deviceId == null || (imei1.isNullOrEmpty() && imei2.isNullOrEmpty() && advertisingId.isNullOrEmpty())) {
            listener?.invoke(Result.failure(IdssimoRequestException(Error.NO_DEVICE_ID)))
            return@launchIo
        }

        try {
            val updateDeviceRequest = UpdateDeviceRequest(
                type = IdssimoUtils.getType(context),
                model = IdssimoUtils.getModel(),
                phoneHardwareManufacturer = DeviceUtils.getHardwareManufacturer(),
                phoneHardwareModel = DeviceUtils.getHardwareModel(),
                phoneLauncherVersion = if (DeviceUtils.isTablet(context)) ApplicationsUtils.getLauncherTabVersionName(context) else ApplicationsUtils.getLauncherVersionName(context),
                phoneDialerVersion = ApplicationsUtils.getDialerVersionFormatted(context),
                deviceId = imei1,
                deviceId2 = imei2,
                androidAdvertisingId = advertisingId,
            )
            // IdssimoPreferences.clear is reached only when this call returns without throwing. A
            // failure skips it.
            val updateDeviceResponse = apiManager.updateDevice(deviceId, updateDeviceRequest).await()

            // Suppression de toutes les préférences Idssimo
            IdssimoPreferences.clear()

            Timber.d("IdssimoManager - updateRemoteIdssimoDevice: updateDeviceResponse=$updateDeviceResponse")

            listener?.invoke(Result.success(updateDeviceResponse))
        } catch (e: Exception) {
            Timber.e("IdssimoManager - updateRemoteIdssimoDevice: ", e)
            listener?.invoke(Result.failure(e))
        }
    }

    /**
     * Delay idssimo for 10 days
     */
    fun delayIdssimo() = launchIo {
        // Runs in a coroutine, so a check started right after this call may not see the new
        // nextCheck yet.
        val idssimoLocalInfo = readIdssimoLocalInfo()
        // Sets nextCheck to now plus 10 days. With DAY_IN_MILLIS equal to 86,400,000 ms, the
        // offset is 864,000,000 ms, and internalCheck reports DelayedCheck until that time.
        idssimoLocalInfo.nextCheck = System.currentTimeMillis() + (10L * DateUtils.DAY_IN_MILLIS)

        storeIdssimoLocalInfo(idssimoLocalInfo)
    }

    /**
     * Returns the raw file text and the parsed object for logs. Any failure, such as a missing
     * file or a call before initialize, gives an ERROR string instead of throwing. Reading the
     * object can delete an unparsable file, just as readIdssimoLocalInfo does.
     */
    fun getIdssimoLogInfo(): String {
        return try {
            val jsonPref = "JSON=>${idssimoFile!!.readText()}<"
            val objectPref = "OBJECT=>${readIdssimoLocalInfo()}<"
            "${jsonPref}\n${objectPref}\n"
        } catch (e: Throwable) {
            "ERROR=>${e.message}<"
        }
    }
}
