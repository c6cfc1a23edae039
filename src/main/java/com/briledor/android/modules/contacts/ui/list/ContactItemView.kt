/*
 * Defines the list's row model and the view that binds it. Contact identifies a row by contact id
 * and compares content by data-class equality, so a row is rebound whenever its name, letter or
 * line setting changes. The view keeps the last bound Contact so that its click listener can hand
 * that model to Listener.
 */
package com.briledor.android.modules.contacts.ui.list

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.briledor.android.library.components.recycler_view.ItemModel
import com.briledor.android.library.components.recycler_view.neww.ItemView2
import com.briledor.android.modules.contacts.R

/**
 * A contact of the list. groupIndicator is the letter of its group, set on the group's first
 * contact only.
 */
data class Contact(
    val id: Long,
    val name: String,
    val groupIndicator: String?,
    val isGroupIndicatorMaxLinesOne: Boolean
) : ItemModel {

    override val adapterItemId: Long
        get() = id

    /**
     * Same item means same contact id, even when the name or group letter has changed.
     */
    override fun isItemSame(item: ItemModel): Boolean = item is Contact && item.id == id

    override fun isContentSame(item: ItemModel): Boolean = item == this
}

/**
 * Row of one contact: its group's letter, then its name. A click is reported through Listener.
 */
class ContactItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ItemView2<Contact, ContactItemView.Listener>(context, attrs, defStyleAttr) {

    interface Listener : ItemView2.Listener {
        fun onContactItemClick(contact: Contact)
    }

    override var listener: Listener? = null

    private var contact: Contact? = null

    private val groupIndicatorTextView: TextView
    private val nameTextView: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.contacts_mod_view_contact_item, this)
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        groupIndicatorTextView = requireViewById(R.id.groupIndicatorContactItemTextView)
        nameTextView = requireViewById(R.id.nameContactItemTextView)
        // A click before the first update finds contact null and reports nothing.
        setOnClickListener { contact?.let { listener?.onContactItemClick(it) } }
    }

    override fun update(model: Contact) {
        contact = model
        // A contact that does not start its group carries a null indicator, which leaves the text
        // view empty.
        groupIndicatorTextView.text = model.groupIndicator
        // Int.MAX_VALUE removes the line limit so that a long indicator can wrap. Both branches
        // assign a value, so a recycled view never keeps the previous row's setting.
        groupIndicatorTextView.maxLines = if (model.isGroupIndicatorMaxLinesOne) 1 else Int.MAX_VALUE
        nameTextView.text = model.name
    }
}
