/*
 * Loads an app icon asynchronously into an IconView with Coil's shared loader, and returns the
 * Disposable that can cancel the request. Every drawable it receives goes through
 * setImageDrawable, so tablet adaptive icons still get the adaptive view.
 */
@file:JvmName("IconViewExtensionsKt")

package com.briledor.android.modules.launcher.icon

import android.graphics.drawable.Drawable
import coil.Coil
import coil.request.Disposable
import coil.request.ImageRequest
import coil.target.Target
import com.briledor.android.modules.launcher.coil.AppIconRequest

fun IconView.loadAppIcon(appIconRequest: AppIconRequest, placeholder: Int? = null): Disposable {

    return Coil.imageLoader(context)
        .enqueue(ImageRequest.Builder(context).data(appIconRequest).apply {
            crossfade(false)

            // The placeholder doubles as the error image. Without one, start and error receive
            // null and the current image stays in place.
            placeholder?.also {
                this.placeholder(it)
                this.error(it)
            }

            target( object: Target {

                    override fun onStart(placeholder: Drawable?) {
                        placeholder?.also {
                            this@loadAppIcon.setImageDrawable(it)
                        }
                    }

                    override fun onSuccess(result : Drawable) {
                        this@loadAppIcon.setImageDrawable(result)
                    }

                    override fun onError(errorDrawable : Drawable?) {
                        errorDrawable?.also {
                            this@loadAppIcon.setImageDrawable(it)
                        }
                    }

                }

            )
        }.build())
}
