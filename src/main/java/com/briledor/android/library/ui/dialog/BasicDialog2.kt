/*
 * Builds, configures and shows an AlertDialog in one call, and returns it so the caller can close
 * it later. show fills the title, message and buttons from text or resources; a button is added
 * only when its label resolves. showProgress gives a dialog the user cannot cancel, showing a
 * progress bar under the message.
 */
package com.briledor.android.library.ui.dialog

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.StringRes

/**
 * A dialog with a title, a message and up to three buttons, each given as text or as a string
 * resource (the text wins). The listener receives the clicked button's `which`
 * (DialogInterface.BUTTON_POSITIVE, _NEUTRAL or _NEGATIVE); without a listener a button closes
 * the dialog.
 */
class BasicDialog2 private constructor(context: Context) : AlertDialog(context) {

    companion object {

        fun show(
            context: Context,
            title: CharSequence? = null,
            @StringRes titleRes: Int? = null,
            message: CharSequence? = null,
            @StringRes messageRes: Int? = null,
            positiveText: CharSequence? = null,
            @StringRes positiveRes: Int? = null,
            neutralText: CharSequence? = null,
            @StringRes neutralRes: Int? = null,
            @StringRes negativeRes: Int? = null,
            gravity: Int? = null,
            listener: DialogInterface.OnClickListener? = null,
        ): BasicDialog2 = BasicDialog2(context).apply {
            // When both text and resource are null, the title is set to null and no title text is
            // shown; the message below works the same way.
            setTitle(title ?: titleRes?.let { context.getText(it) })
            setMessage(message ?: messageRes?.let { context.getText(it) })
            // One listener serves all buttons and tells them apart by which; the default one
            // dismisses the dialog.
            val onClick = listener ?: DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() }
            (positiveText ?: positiveRes?.let { context.getText(it) })?.let { setButton(BUTTON_POSITIVE, it, onClick) }
            (neutralText ?: neutralRes?.let { context.getText(it) })?.let { setButton(BUTTON_NEUTRAL, it, onClick) }
            // The negative button can only be given as a resource.
            negativeRes?.let { setButton(BUTTON_NEGATIVE, context.getText(it), onClick) }
            // show comes first because the message view is created when the dialog is shown, so
            // findViewById finds it only afterwards.
            show()
            // Gravity is applied only when given and only if the message view exists, for example
            // Gravity.CENTER to centre the message.
            gravity?.let { findViewById<TextView>(android.R.id.message)?.gravity = it }
        }

        /** A dialog the user cannot close, with a spinning progress bar, until [hide] is called. */
        fun showProgress(context: Context, @StringRes titleRes: Int, @StringRes messageRes: Int): BasicDialog2 =
            BasicDialog2(context).apply {
                setTitle(titleRes)
                setMessage(context.getText(messageRes))
                // The progress bar is set as the dialog's custom view before show.
                setView(ProgressBar(context))
                // Back and outside touches do not close it, so only the caller's hide or dismiss
                // removes it.
                setCancelable(false)
                show()
            }
    }
}
