/*
 * Displays an icon through one of three child views: an image view, an AdaptiveIconView built the
 * first time one is needed, and a contact view. Each public setter fills its target and then calls
 * the matching show helper, which hides the other two, so after any setter only one child is
 * visible. Adaptive drawables get the adaptive view only on tablets. On other devices they go to
 * the image view like any other drawable.
 */
package com.briledor.android.modules.launcher.icon

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.AdaptiveIconDrawable
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.briledor.android.library.R
import com.briledor.android.library.utils.DeviceUtils
import com.briledor.android.library.utils.extensions.hide
import com.briledor.android.library.utils.extensions.show
import com.briledor.android.modules.launcher.databinding.LauncherViewIconBinding
import com.briledor.android.modules.launcher.icon.adaptive.AdaptiveIconView

class IconView @JvmOverloads constructor(context : Context, attrs : AttributeSet? = null, defStyleAttr : Int = 0):
    FrameLayout(context, attrs, defStyleAttr) {

    private val binding = LauncherViewIconBinding.inflate(LayoutInflater.from(context), this, true)

    // Créée dynamiquement au cas où on ne charge jamais l'AdaptiveIconView
    private var iconAdaptiveIconView : AdaptiveIconView? = null

    /**
     * Sizes the root layout in pixels. Passing one argument gives a square, so updateSize(96) sets
     * 96 by 96. Reassigning layoutParams makes the view request a new layout.
     */
    fun updateSize(width: Int, height: Int = width) {
        val layoutParams = binding.rootLayout.layoutParams
        layoutParams.width = width
        layoutParams.height = height
        binding.rootLayout.layoutParams = layoutParams
    }

    fun setImageResource(resId : Int) {
        binding.iconImageView.setImageResource(resId)
        showImageView()
    }

    /**
     * On a tablet an AdaptiveIconDrawable reuses or creates the adaptive view. Every other
     * drawable, including null, goes to the image view.
     */
    fun setImageDrawable(drawable : Drawable?) {
        // Uniquement affichage adaptative icon pour les devices tablettes
        if (DeviceUtils.isTablet(context) && drawable is AdaptiveIconDrawable) {
            // TODO mettre le contenu de l'adaptiveIconView dans un lambda register
            if (iconAdaptiveIconView != null) {
                iconAdaptiveIconView?.setIcon(drawable)
            } else {
                // The adaptive view is created and added once, and its tuning values are set only
                // here, so later calls just swap the icon. cornerRadius is 16dp converted to
                // pixels, for example 32px at density 2.
                iconAdaptiveIconView = AdaptiveIconView(context).apply {
                    id = R.id.card_view
                    setIcon(drawable)
                    cornerRadius = 16f * resources.displayMetrics.density
                    velocityX = 0f
                    velocityY = 0f
                    foregroundTranslateFactor = 0.10f
                    backgroundTranslateFactor = 0.08f

                    foregroundScaleFactor = 0.20f
                    backgroundScaleFactor = 0.30f

                }
                // Add it
                addView(iconAdaptiveIconView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
            }
            showAdaptiveIconView()
        } else {
            binding.iconImageView.setImageDrawable(drawable)
            showImageView()
        }
    }

    /**
     * Reads only the image view. After an adaptive icon it still returns whatever that hidden view
     * last held, and it returns null for any drawable that is not a BitmapDrawable.
     */
    fun getBitmap(): Bitmap? {
        return (binding.iconImageView.drawable as? BitmapDrawable)?.bitmap
    }

    fun setImageBitmap(bitmap : Bitmap) {
        binding.iconImageView.setImageBitmap(bitmap)
        showImageView()
    }

    /**
     * Shows only the contact view; no contact data is passed in here.
     */
    fun setContact() {
        showContactView()
    }

    /**
     * iconAdaptiveIconView stays null until a tablet adaptive icon arrives, which is why these
     * helpers use safe calls.
     */
    private fun showAdaptiveIconView() {
        binding.iconImageView.hide(View.GONE)
        iconAdaptiveIconView?.show()
        binding.iconContactIconView.hide(View.GONE)
    }

    private fun showImageView() {
        binding.iconImageView.show()
        iconAdaptiveIconView?.hide(View.GONE)
        binding.iconContactIconView.hide(View.GONE)
    }

    private fun showContactView() {
        binding.iconImageView.hide(View.GONE)
        iconAdaptiveIconView?.hide(View.GONE)
        binding.iconContactIconView.show()
    }

}
