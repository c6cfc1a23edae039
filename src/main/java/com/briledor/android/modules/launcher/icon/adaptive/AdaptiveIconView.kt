/*
 * Clips drawing to a rounded rectangle of the view's size and draws the icon's background layer
 * and then its foreground layer inside it. Callers set the public factor and velocity fields
 * directly; only setIcon requests a redraw, so after changing those fields the caller must
 * invalidate for them to show.
 */
package com.briledor.android.modules.launcher.icon.adaptive

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.drawable.AdaptiveIconDrawable
import android.graphics.drawable.Drawable
import android.view.View

/**
 * Draws the two layers of an adaptive icon in a rounded square. Each layer is larger than the view
 * by its scale factor, centred, and shifted by the velocity times its translate factor, so the
 * foreground can move against the background.
 */
class AdaptiveIconView(context: Context) : View(context) {

    private var icon: AdaptiveIconDrawable? = null
    private val clipPath = Path()

    var cornerRadius = 0f
    var velocityX = 0f
    var velocityY = 0f
    var foregroundTranslateFactor = 0f
    var backgroundTranslateFactor = 0f
    var foregroundScaleFactor = 0f
    var backgroundScaleFactor = 0f

    fun setIcon(icon: AdaptiveIconDrawable) {
        this.icon = icon
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val icon = icon ?: return
        clipPath.reset()
        // The path is rebuilt on every draw because the size or cornerRadius may have changed
        // since the last one; a radius of 0 gives a plain rectangle.
        clipPath.addRoundRect(0f, 0f, width.toFloat(), height.toFloat(), cornerRadius, cornerRadius, Path.Direction.CW)
        canvas.save()
        canvas.clipPath(clipPath)
        // The background is drawn first so that the foreground paints over it.
        drawLayer(canvas, icon.background, backgroundScaleFactor, backgroundTranslateFactor)
        drawLayer(canvas, icon.foreground, foregroundScaleFactor, foregroundTranslateFactor)
        canvas.restore()
    }

    private fun drawLayer(canvas: Canvas, layer: Drawable?, scaleFactor: Float, translateFactor: Float) {
        layer ?: return
        // Half of the scale factor goes on each side. For a view 100 px wide and a factor of 0.5,
        // extraWidth is 25 and the bounds run from -25 to 125, 150 px in all. toInt drops
        // fractions, and a factor of 0 gives bounds equal to the view.
        val extraWidth = (width * scaleFactor / 2).toInt()
        val extraHeight = (height * scaleFactor / 2).toInt()
        layer.setBounds(-extraWidth, -extraHeight, width + extraWidth, height + extraHeight)
        canvas.save()
        // The shift is in pixels and is applied inside its own save and restore, so the next layer
        // starts untranslated. The same velocity with different factors moves the two layers by
        // different amounts.
        canvas.translate(velocityX * translateFactor, velocityY * translateFactor)
        layer.draw(canvas)
        canvas.restore()
    }
}
