/*
 * A LinearLayoutManager that changes a single answer and keeps all layout and scrolling behaviour
 * unchanged.
 */
package com.briledor.android.library.components.recycler_view

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

/**
 * LinearLayoutManager with no predictive item animations, so a list replaced while it animates
 * does not run into RecyclerView's inconsistency errors.
 */
class NpaLinearLayoutManager(context: Context?) : LinearLayoutManager(context) {

    /**
     * With false, RecyclerView runs its simple appear and disappear animations instead of
     * predictive ones.
     */
    override fun supportsPredictiveItemAnimations(): Boolean = false
}
