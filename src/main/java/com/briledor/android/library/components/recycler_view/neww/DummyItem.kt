package com.briledor.android.library.components.recycler_view.neww

import com.briledor.android.library.components.recycler_view.ItemModel

/**
 * Model type of the BaseAdapter2 slots that a list leaves unused.
 */
interface DummyItem : ItemModel
