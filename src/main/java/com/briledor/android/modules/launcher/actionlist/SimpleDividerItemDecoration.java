/*
 * Sets the gap that RecyclerView leaves between items for a divider drawn with the library's own
 * drawable. It can optionally leave the first adapter item without that gap.
 */
package com.briledor.android.modules.launcher.actionlist;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.briledor.android.library.R;

public class SimpleDividerItemDecoration extends DividerItemDecoration
{
    /**
     * Aliases of the superclass orientation constants, to be passed as the orientation argument.
     */
    public static final int VERTICAL_LIST = DividerItemDecoration.VERTICAL;
    public static final int HORIZONTAL_LIST = DividerItemDecoration.HORIZONTAL;
    private boolean mHideOnFirstItem;

    public SimpleDividerItemDecoration(Context context) {
        this(context, VERTICAL_LIST, false);
    }

    public SimpleDividerItemDecoration(Context context, int orientation) {
        this(context, orientation, false);
    }

    public SimpleDividerItemDecoration(Context context, int orientation, boolean hideOnFirstItem)
    {
        // The superclass constructor accepts only HORIZONTAL or VERTICAL. setDrawable then
        // replaces the theme divider the superclass loaded, so the gap size comes from the library
        // drawable.
        super(context, orientation);
        mHideOnFirstItem = hideOnFirstItem;
        setDrawable(ContextCompat.getDrawable(context, R.drawable.recycler_view_items_divider));
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {

        // When mHideOnFirstItem is set, adapter position 0 fails the > 0 test, and so does
        // NO_POSITION (-1, for a view no longer in the adapter). In those cases outRect keeps the
        // values it came with. Otherwise the superclass sets the divider's height or width as the
        // offset.
        if (parent.getChildAdapterPosition(view) > 0 || !mHideOnFirstItem) {
            super.getItemOffsets(outRect, view, parent, state);
        }
    }
}
