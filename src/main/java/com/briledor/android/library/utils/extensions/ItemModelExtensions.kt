package com.briledor.android.library.utils.extensions

import com.briledor.android.library.components.recycler_view.ItemModel

/** Same size, and item by item the same item with the same content. */
fun List<ItemModel>.areItemsAndContentsSame(other: List<ItemModel>) =
    size == other.size && zip(other).all { (item, otherItem) -> item.isItemSame(otherItem) && item.isContentSame(otherItem) }
