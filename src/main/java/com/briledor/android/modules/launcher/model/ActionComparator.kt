/*
 * Each comparison asks both actions for their label through getLabelNormalizedLowerCase with the
 * stored context and orders the two results by their natural order.
 */
package com.briledor.android.modules.launcher.model

import android.content.Context

/**
 * Orders actions by label, without accents and case.
 */
class ActionComparator(private val context: Context) : Comparator<Action> {

    override fun compare(first: Action, second: Action): Int {
        return first.getLabelNormalizedLowerCase(context).compareTo(second.getLabelNormalizedLowerCase(context))
    }
}
