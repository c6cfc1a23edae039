package com.briledor.android.modules.launcher.managers

import android.content.Context
import com.briledor.android.library.utils.ApplicationsUtils

/**
 * Choix de l'application caméra à lancer (celle d'Briledor ou celle native du téléphone),
 * avec repli sur l'autre si la première n'a pas pu être lancée.
 */
object CameraChoice {
    /**
     * Default false: the native camera is tried first unless this is replaced.
     */
    var isBriledorCameraChosen: (Context) -> Boolean = { false }

    fun startPhoto(context: Context): Boolean {
        return if(isBriledorCameraChosen(context))
            // The other app is tried only if the first returns false.
            ApplicationsUtils.startBriledorPhoto(context) || ApplicationsUtils.startNativePhoto(context)
        else
            ApplicationsUtils.startNativePhoto(context) || ApplicationsUtils.startBriledorPhoto(context)
    }
}
