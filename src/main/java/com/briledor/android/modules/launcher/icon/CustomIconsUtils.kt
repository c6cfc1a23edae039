package com.briledor.android.modules.launcher.icon

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import com.briledor.android.modules.launcher.R
import com.briledor.android.modules.weather.model.NowWeather
import com.briledor.android.modules.weather.ui.WeatherView
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Builds launcher icons at runtime as 144x144 ARGB bitmaps.
 */
class CustomIconsUtils {
    companion object {
        /**
         * Calendar icon: the background stretched to 144x144, today's day of the month in the
         * middle and the short day name near the top.
         */
        fun createCalendarIcon(context : Context) : Bitmap {
            // Create an empty bitmap
            val bitmap = Bitmap.createBitmap(144, 144, Bitmap.Config.ARGB_8888)

            // Create canvas and draw background on requested bitmap
            val canvas = Canvas(bitmap)

            // Retrieve and draw background calendar
            val backgroundBitmap = BitmapFactory.decodeResource(context.resources, R.drawable.launcher_ic_calendar2)
            val backgroundScaled = Bitmap.createScaledBitmap(backgroundBitmap, bitmap.width, bitmap.height, false)
            canvas.drawBitmap(backgroundScaled, 0f, 0f, Paint())


            // Retrieve day to draw number into calendar icons.
            // Force to reset date to current value.
            val calendar = Calendar.getInstance()
            calendar.time = Date()
            val dayNumber = calendar.get(Calendar.DAY_OF_MONTH)

            // Draw day number.
            // Preconfigure paint.
            val paint = Paint()
            paint.textAlign = Paint.Align.CENTER // Centre la position du texte
            paint.textSize = 60f
            paint.setColor(Color.BLACK)
            paint.setFakeBoldText(true)
            paint.isAntiAlias = true

            // Draw day number at center of canvas.
            val xPos = canvas.width / 2
            // Subtracting half of (descent + ascent) centres the digits on the canvas middle; +30
            // moves them lower. For example, with ascent -56 and descent 14 the baseline is 72 +
            // 21 + 30 = 123.
            val yPos = (canvas.height / 2 - (paint.descent() + paint.ascent()) / 2) + 30
            // Always two digits, so the 5th is drawn as "05".
            canvas.drawText(String.format("%02d", dayNumber), xPos.toFloat(), yPos.toFloat(), paint)

            // Then draw day name
            var shortDay : String = ""
            try {
                // Short day name in the device locale with dots removed and the first letter
                // uppercased. If formatting or substring fails, shortDay stays empty and no name
                // is drawn.
                val dayName = SimpleDateFormat("EE", Locale.getDefault())
                    .format(System.currentTimeMillis())
                    .replace(".", "")
                shortDay = dayName.substring(0, 1).uppercase(Locale.ROOT) + dayName.substring(1)
            } catch (e: Exception ) {
            }
            paint.setColor(Color.WHITE); // Set text color value
            paint.textSize = 40f
            // Same horizontal centre as the day number, with the baseline at y = 50.
            canvas.drawText(shortDay, xPos.toFloat(), 50f, paint)

            return bitmap
        }

        /**
         * Weather icon: the folder background with the weather picture stretched over the full
         * 144x144.
         */
        fun createWeatherIcon(context: Context, nowWeather: NowWeather? = null) : Bitmap {
            // Create an empty bitmap
            val bitmap = Bitmap.createBitmap(144, 144, Bitmap.Config.ARGB_8888)

            // Create canvas and draw background on requested bitmap
            val canvas = Canvas(bitmap)

            // Retrieve and draw folder background
            val backgroundBitmap = BitmapFactory.decodeResource(context.resources, R.drawable.launcher_ic_folder)
            val backgroundScaled = Bitmap.createScaledBitmap(backgroundBitmap, bitmap.width, bitmap.height, false)
            canvas.drawBitmap(backgroundScaled, 0f, 0f, Paint())

            // Now retrieve weather icon according to weather code
            val weatherIconId = nowWeather?.weather?.let {  WeatherView.getWeatherIconFromCode(it.code)} ?: com.briledor.android.modules.weather.R.drawable.meteo11
            val weatherIconBitmap = BitmapFactory.decodeResource(context.resources, weatherIconId)
            val weatherBitmapScaled = Bitmap.createScaledBitmap(weatherIconBitmap, canvas.width, canvas.height, false)
            canvas.drawBitmap(weatherBitmapScaled, 0f, 0f, Paint())

            return bitmap
        }
    }
}
