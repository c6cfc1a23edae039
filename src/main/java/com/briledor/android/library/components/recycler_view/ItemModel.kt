/*
 * Supplies the identity and change checks that BaseAdapter2 uses for stable ids, DiffUtil updates
 * and single-row replacement.
 */
package com.briledor.android.library.components.recycler_view

/**
 * A model shown by the library's adapters. adapterItemId is the row's stable id; isItemSame tells
 * whether two models are the same row, isContentSame whether that row must be redrawn.
 */
interface ItemModel {
    val adapterItemId: Long

    fun isItemSame(item: ItemModel): Boolean

    fun isContentSame(item: ItemModel): Boolean
}
