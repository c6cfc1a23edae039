/*
 * Shows one ContactsAccount in a recycler row and writes the check box state straight back into
 * that account's isSelected. A list that holds the same objects sees the change without any
 * listener call. update binds a model, and the check listener always acts on whichever account was
 * bound last.
 */
package com.briledor.android.modules.contacts.preferences.contactaccount

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CheckBox
import com.briledor.android.library.components.recycler_view.neww.ItemView2
import com.briledor.android.modules.contacts.R
import com.briledor.android.modules.contacts.workers.ContactsAccount

/**
 * Row of one contacts account: a check box with its name. Checking it selects the account.
 */
class ContactAccountItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ItemView2<ContactsAccount, ContactAccountItemView.Listener>(context, attrs, defStyleAttr) {

    /**
     * Adds no callbacks, because selection is stored in the model instead of being reported.
     */
    interface Listener : ItemView2.Listener

    override var listener: Listener? = null

    private var account: ContactsAccount? = null

    private val checkBox: CheckBox

    init {
        LayoutInflater.from(context).inflate(R.layout.contacts_mod_view_account_item, this)
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        checkBox = requireViewById(R.id.accountItemCheckBox)
        // Before the first update, account is null and a toggle writes nothing.
        checkBox.setOnCheckedChangeListener { _, isChecked -> account?.isSelected = isChecked }
    }

    override fun update(model: ContactsAccount) {
        // The model must be stored before isChecked is set, because that assignment fires the
        // check listener; in the other order, a recycled row would write the new account's state
        // into the account it showed before.
        account = model
        checkBox.text = model.displayName
        checkBox.isChecked = model.isSelected
    }
}
