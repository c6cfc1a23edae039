/*
 * An image view that sets the contact drawable in its init block, which runs after the superclass
 * constructor, so an image given through XML attributes is replaced when construction finishes.
 */
package com.briledor.android.modules.contacts.ui

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.briledor.android.modules.contacts.R

/**
 * The icon of a contact: a plain contact picture.
 */
class ContactIconView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    AppCompatImageView(context, attrs, defStyleAttr) {

    init {
        setImageResource(R.drawable.contacts_mod_ic_contact)
    }
}
