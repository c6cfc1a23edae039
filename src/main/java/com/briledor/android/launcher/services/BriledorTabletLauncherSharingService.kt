/*
 * Exposes a bound service through which other apps read the Idssimo account and device ids, the
 * contact name format and the displayed contact accounts. Every getter runs its body through
 * checkAndRun. checkAndRun finds the calling package from the Binder calling uid and throws
 * RemoteException unless that package's signatures match this app's. isAuthorizedToCommunicate
 * turns the same check into a boolean.
 */
package com.briledor.android.launcher.services

import android.app.Service
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Binder
import android.os.IBinder
import android.os.RemoteException
import com.briledor.android.library.utils.ApplicationsUtils
import com.briledor.android.modules.idssimo.managers.IdssimoManager
import com.briledor.android.tablet.launcher.preferences.LauncherPreferences
import com.briledor.android.tablet.launcher.preferences.PreferencesHelper

class BriledorTabletLauncherSharingService : Service() {

    /**
     * A new stub object is built each time onBind runs, so clientAidlVersion belongs to that
     * binder object rather than to the service.
     */
    override fun onBind(intent: Intent?): IBinder = object : IBriledorLauncherSharingService.Stub() {

        private var clientAidlVersion: Int? = null

        override fun setClientAidlVersion(aidlVersion: Int) {
            this.clientAidlVersion = aidlVersion
        }

        override fun getIdssimoAccountId(): String? {
            return checkAndRun { IdssimoManager.accountId }
        }

        override fun getIdssimoDeviceId(): String? {
            return checkAndRun { IdssimoManager.deviceId }
        }

        override fun getContactNameFormat(): String {
            return checkAndRun { PreferencesHelper.i(this@BriledorTabletLauncherSharingService).getNameFormat() }
        }

        override fun getDisplayedContactAccounts(): List<String> {
            return checkAndRun {
                val nameForUid = packageManager.getNameForUid(Binder.getCallingUid())
                // Older versions of the contacts app (version code <= 21) get an empty list
                if (nameForUid != null && nameForUid == "com.briledor.android.contacts" &&
                    ApplicationsUtils.getPackageVersionCode(applicationContext, nameForUid) <= 21
                ) {
                    // return@checkAndRun leaves only the lambda, so the empty list still comes
                    // back out through checkAndRun as the method's result.
                    return@checkAndRun mutableListOf()
                }
                LauncherPreferences.getDisplayedContactAccounts(this@BriledorTabletLauncherSharingService)
            }
        }

        override fun isAuthorizedToCommunicate(): Boolean {
            return try {
                // The block's value is ignored; only whether checkAndRun throws matters, and any
                // exception, not only RemoteException, yields false.
                checkAndRun { 0 }
                true
            } catch (e: Exception) {
                false
            }
        }
    }

    private fun <T> checkAndRun(block: () -> T): T {

        val theOtherApp = packageManager.getNameForUid(Binder.getCallingUid())

        // If getNameForUid gives null, isSameKeySigned stays null and the call takes the throwing
        // branch.
        val isSameKeySigned = theOtherApp?.let { isSameKeySigned(packageManager, it) }
        if (isSameKeySigned != null && isSameKeySigned) {
            return block()
        } else {
            throw RemoteException("Signature mismatch")
        }
    }

    private fun isSameKeySigned(packageManager: PackageManager, packageNameOfTheOtherApp: String): Boolean {
        return packageManager.checkSignatures(packageName, packageNameOfTheOtherApp) == PackageManager.SIGNATURE_MATCH
    }
}
