/*
 * Builds a 144x144 folder icon: the folder drawable scaled to fill the bitmap, with the icons of
 * the folder's first four actions drawn on top as 50x50 tiles in a 2x2 grid. An action whose icon
 * is null leaves its slot empty, and actions after the fourth are not drawn.
 */
package com.briledor.android.modules.launcher.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import androidx.core.graphics.drawable.toBitmap
import com.briledor.android.modules.launcher.R
import com.briledor.android.modules.launcher.model.Action

class FolderUtils {
    companion object {

        fun createFolderIconBitmap(context: Context, action: Action.Folder): Bitmap {
            val width = 144
            val height = 144
            // ARGB_8888 keeps transparency, so the folder shape's see-through corners survive.
            val result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(result)

            // background
            var folderBitmap = BitmapFactory.decodeResource(context.resources, R.drawable.launcher_ic_folder)
            // With filter set to false the scaling uses nearest-neighbour sampling without
            // smoothing.
            folderBitmap = Bitmap.createScaledBitmap(folderBitmap, width, height, false)
            val paint = Paint()
            canvas.drawBitmap(folderBitmap, 0F, 0F, paint)

            // This gives 11px. For example, slot 0 sits at (19.25, 16.5) and slot 1 at x = 24.75 +
            // 50 = 74.75. Slots 2 and 3 use y = 72, so the grid stays within 124.75 x 122 of the
            // 144px canvas.
            val margin = 22F / 2f

            // at most four app icons, laid out in a 2x2 grid
            action.actions.forEachIndexed { index, folderAction ->
                var appIconBitmap: Bitmap? = null
                // Later actions are still iterated but skipped, so only indices 0 to 3 are drawn.
                if (index in 0..3) {
                    // Every icon is forced to 50x50, whatever the drawable's own size, which the
                    // grid offsets below rely on.
                    appIconBitmap = folderAction.loadIcon(context)?.toBitmap(50, 50, Bitmap.Config.ARGB_8888)
                    appIconBitmap?.let {
                        var x = 0f
                        var y = 0f
                        when (index) {
                            0 -> {
                                x = margin * 1.75F
                                y = margin * 1.5F
                            }
                            1 -> {
                                x = margin * 2.25F + appIconBitmap.width
                                y = margin * 1.5F
                            }
                            2 -> {
                                x = margin * 1.75F
                                y = (height / 2).toFloat()
                            }
                            3 -> {
                                x = margin * 2.25F + appIconBitmap.width
                                y = (height / 2).toFloat()
                            }
                        }

                        // A null paint draws with default settings.
                        canvas.drawBitmap(appIconBitmap, x, y, null)
                    }
                }
            }

            return result
        }
    }
}
