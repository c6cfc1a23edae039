package com.briledor.android.modules.launcher.model

import android.app.Activity
import com.briledor.android.library.utils.withContextIo
import com.briledor.android.library.utils.withContextMain
import com.briledor.android.modules.launcher.icon.CustomIconsUtils
import com.briledor.android.modules.launcher.icon.IconView
import com.briledor.android.modules.launcher.utils.FolderUtils
import com.briledor.android.modules.weather.model.NowWeather

//region Folder

suspend fun Action.Folder.loadIconInto(iconView: IconView) {
    val bitmap = FolderUtils.createFolderIconBitmap(iconView.context, this)
    // The bitmap is built on the caller's dispatcher. Only the view update moves to the main
    // thread.
    withContextMain {
        iconView.setImageBitmap(bitmap)
    }
}

//endregion

//region ManualShortcut

suspend fun Action.ManualShortcut.loadIconInto(iconView: IconView) {
    val bitmap = CustomIconsUtils.createCalendarIcon(iconView.context)
    withContextMain {
        iconView.setImageBitmap(bitmap)
    }
}

//endregion

//region BriledorShortcut

suspend fun Action.BriledorShortcut.loadIconInto(iconView: IconView) {
    // An additionalData of any other type reaches createWeatherIcon as null.
    val bitmap = CustomIconsUtils.createWeatherIcon(iconView.context, this.additionalData as? NowWeather)
    withContextMain {
        iconView.setImageBitmap(bitmap)
    }
}

//endregion

/**
 * Cette méthode récupère l'icône d'une Action sur un thread IO et la charge dans une IconView.
 */
suspend fun Action.loadIconInto(iconView: IconView, placeHolder: Int? = null) {
    val context = iconView.context?.applicationContext ?: iconView.context
    // Annule si l'Activity à qui est associée l'IconView a été détruite
    if(context is Activity && context.isDestroyed)
        return
    // Sans contexte, affiche directement le placeholder s'il y en a un
    if(context == null && placeHolder != null) {
        iconView.setImageResource(placeHolder)
        return
    }

    // The icon is loaded on an IO thread. The view calls below run on the caller's dispatcher.
    val iconDrawable = withContextIo { loadIcon(context!!) }
    // Without a placeholder, a null drawable is passed on unchanged.
    if(iconDrawable == null && placeHolder != null)
        iconView.setImageResource(placeHolder)
    else
        iconView.setImageDrawable(iconDrawable)
}
