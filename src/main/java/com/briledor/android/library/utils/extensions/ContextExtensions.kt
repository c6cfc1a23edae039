/*
 * Short helpers over Context: a string resource lookup, and a toast of a string resource, short by
 * default.
 */
package com.briledor.android.library.utils.extensions

import android.content.Context
import android.widget.Toast
import androidx.annotation.StringRes

fun string(context: Context, @StringRes id: Int): String = context.getString(id)

fun Context.toast(@StringRes stringRes: Int, duration: Int = Toast.LENGTH_SHORT) = Toast.makeText(this, stringRes, duration).show()
