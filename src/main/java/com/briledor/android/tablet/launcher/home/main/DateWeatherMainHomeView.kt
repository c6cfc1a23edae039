/*
 * Builds the home panel that pairs the weather and date display with a Play Store shortcut. Init
 * inflates and binds the layout, then sets the background. On screens with densityDpi of 310 or
 * more, it also enlarges the weather icon to 70dp and hides the shortcut label. weatherData and
 * dateFormatted have no backing field: they read and write straight through to the embedded
 * WeatherView. Assigning playStoreAction loads that action's icon and label into the shortcut
 * views.
 */
package com.briledor.android.tablet.launcher.home.main

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.briledor.android.library.utils.AppearanceUtils
import com.briledor.android.library.utils.extensions.hide
import com.briledor.android.modules.launcher.icon.IconView
import com.briledor.android.modules.launcher.model.Action
import com.briledor.android.modules.weather.model.WeatherData
import com.briledor.android.modules.weather.ui.WeatherView
import com.briledor.android.tablet.launcher.R
import com.briledor.android.tablet.launcher.databinding.ViewHomeMainDateWeatherBinding

/**
 * Date et météo de la home, incluant la météo, l'affichage de la date si nécessaire, et un IconView et TextView pour le raccourci Play store
 *  */
class DateWeatherMainHomeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val binding: ViewHomeMainDateWeatherBinding

    init {
        inflate(context, R.layout.view_home_main_date_weather, this)
        binding = ViewHomeMainDateWeatherBinding.bind(this)

        background =
            ContextCompat.getDrawable(context, R.drawable.launcher_tab_bg_main_home_date_weather)

        // Écrans à forte densité : icône météo agrandie et libellé Play Store masqué
        if (context.resources.configuration.densityDpi >= 310) {
            mainDateWeatherWeatherView.updateWeatherIconSize(AppearanceUtils.convertDpToPxInt(context, 70))
            playStoreMainDateWeatherTextView.hide()
        }
    }



    var playStoreAction: Action? = null
        set(value) {
            // A null value leaves the previous icon in place but clears the label text.
            field = value

            value?.let {
                playStoreMainDateWeatherIconView.apply {
                    it.loadIconInto(this)
                }
            }

            playStoreMainDateWeatherTextView.apply {
                text = value?.loadLabel(context)
            }
        }


    /**
     * These getters read binding, so they work in init only because binding is assigned before
     * they are first used.
     */
    val mainDateWeatherWeatherView: WeatherView
        get() = binding.mainDateWeatherWeatherView

    val playStoreMainDateWeatherIconView: IconView
        get() = binding.playStoreMainDateWeatherIconView

    val playStoreMainDateWeatherTextView: TextView
        get() = binding.playStoreMainDateWeatherTextView


    /**
     * The value lives in the WeatherView, so anything set directly on that view is what this
     * getter returns.
     */
    var weatherData: WeatherData
        get() = binding.mainDateWeatherWeatherView.weatherData
        set(value) {
            binding.mainDateWeatherWeatherView.weatherData = value
        }

    var dateFormatted: CharSequence?
        get() = binding.mainDateWeatherWeatherView.dateFormatted
        set(value) {
            binding.mainDateWeatherWeatherView.dateFormatted = value
        }

}
