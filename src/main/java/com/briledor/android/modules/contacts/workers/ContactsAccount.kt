/*
 * A row model whose identity is the name and type pair, not id. isSelected is mutable so that list
 * rows can change it in place, and because it is part of data-class equality, toggling it also
 * changes the isContentSame result.
 */
package com.briledor.android.modules.contacts.workers

import com.briledor.android.library.components.recycler_view.ItemModel

/**
 * A contacts account of the device, stored in the displayed-accounts setting as "name:type".
 * isSelected tells whether its contacts are displayed; id is its row's id in lists.
 */
data class ContactsAccount(
    val name: String,
    val type: String,
    val displayName: String,
    var isSelected: Boolean,
    val id: Long
) : ItemModel {

    override val adapterItemId: Long
        get() = id

    override fun isItemSame(item: ItemModel): Boolean = item is ContactsAccount && item.name == name && item.type == type

    override fun isContentSame(item: ItemModel): Boolean = item == this
}
