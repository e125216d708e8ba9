/*
 * Configures a RecyclerView as a vertical or horizontal list, grid or staggered grid. The public
 * as* methods pick an orientation and delegate to one private apply method per layout kind. Each
 * apply step first asks a BiRecyclerView to remove its item decorations, then installs a fresh
 * layout manager, enables the scrollbar for the scroll axis and sets a new DefaultItemAnimator.
 * The list and grid paths may then add one decoration; the staggered path adds none.
 */
package com.bin.ui.recyclerview;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.ItemDecoration;
import android.support.v7.widget.StaggeredGridLayoutManager;

/**
 * RecyclerView Util.
 */
public class RecyclerViewUtil {

    /**
     * A color of 0 means no divider: decoration stays null and applyLinearLayout adds nothing, so
     * asHorizontalList(rv, 0) gives a bare horizontal list.
     */
    private static void applyListDivider(RecyclerView recyclerView, int colorInt, int orientation) {
        ListDivider decoration = null;
        if (colorInt != 0) {
            Context ctx = recyclerView.getContext();
            decoration = new ListDivider(ctx, orientation, colorInt);
        }

        applyLinearLayout(recyclerView, orientation, decoration);
    }

    private static void applyLinearLayout(RecyclerView recyclerView, int orientation, ItemDecoration decoration) {
        if (recyclerView instanceof BiRecyclerView) {
            ((BiRecyclerView) recyclerView).removeAllItemDecoration();
        }
        Context ctx = recyclerView.getContext();
        LinearLayoutManager llm = new LinearLayoutManager(ctx);
        llm.setOrientation(orientation);
        recyclerView.setLayoutManager(llm);
        // Only the scrollbar for the axis the list scrolls along is enabled; the other axis keeps
        // whatever setting it already had.
        if (orientation == LinearLayoutManager.HORIZONTAL) {
            recyclerView.setHorizontalScrollBarEnabled(true);
        } else {
            recyclerView.setVerticalScrollBarEnabled(true);
        }
        // A new animator is created on every call and replaces any animator the view already had.
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        if (decoration != null) {
            recyclerView.addItemDecoration(decoration);
        }
    }

    private static void applyGrid(RecyclerView recyclerView, GridLayoutManager glm, int orientation, int column) {
        applyGridWithDecoration(recyclerView, glm, orientation, column, null);
    }

    /**
     * A supplied GridLayoutManager keeps its own span count, so column is only used when glm is
     * null; for example, asGrid(rv, existingGlm, 4) with a 2-span manager stays at 2 columns. The
     * orientation is always written onto whichever manager is used.
     */
    private static void applyGridWithDecoration(RecyclerView recyclerView, GridLayoutManager glm, int orientation, int column, ItemDecoration decoration) {
        if (recyclerView instanceof BiRecyclerView) {
            ((BiRecyclerView) recyclerView).removeAllItemDecoration();
        }
        if (glm == null) {
            glm = new GridLayoutManager(recyclerView.getContext(), column);
        }
        glm.setOrientation(orientation);
        recyclerView.setLayoutManager(glm);
        // LinearLayoutManager.HORIZONTAL has the same value as the HORIZONTAL constants of the
        // grid and staggered managers, so this check holds for all three layout kinds.
        if (orientation == LinearLayoutManager.HORIZONTAL) {
            recyclerView.setHorizontalScrollBarEnabled(true);
        } else {
            recyclerView.setVerticalScrollBarEnabled(true);
        }
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        if (decoration != null) {
            recyclerView.addItemDecoration(decoration);
        }
    }

    /**
     * Passing null makes applyGridWithDecoration build a GridLayoutManager with column spans.
     */
    public static void asGrid(RecyclerView recyclerView, int column) {
        applyGrid(recyclerView, null, LinearLayoutManager.VERTICAL, column);
    }

    public static void asGrid(RecyclerView recyclerView, GridLayoutManager glm, int column) {
        applyGrid(recyclerView, glm, LinearLayoutManager.VERTICAL, column);
    }

    public static void asGrid(RecyclerView recyclerView, GridLayoutManager glm, int column, ItemDecoration decoration) {
        applyGridWithDecoration(recyclerView, glm, LinearLayoutManager.VERTICAL, column, decoration);
    }

    public static void asHorizontalGrid(RecyclerView recyclerView, int column) {
        applyGrid(recyclerView, null, LinearLayoutManager.HORIZONTAL, column);
    }

    public static void asHorizontalGrid(RecyclerView recyclerView, GridLayoutManager glm, int column) {
        applyGrid(recyclerView, glm, LinearLayoutManager.HORIZONTAL, column);
    }

    public static void asHorizontalGrid(RecyclerView recyclerView, GridLayoutManager glm, int column, ItemDecoration decoration) {
        applyGridWithDecoration(recyclerView, glm, LinearLayoutManager.HORIZONTAL, column, decoration);
    }

    public static void asHorizontalList(RecyclerView recyclerView, int dividerColor) {
        applyListDivider(recyclerView, dividerColor, LinearLayoutManager.HORIZONTAL);
    }

    public static void asHorizontalStaggered(RecyclerView recyclerView, int column) {
        applyStaggered(recyclerView, LinearLayoutManager.HORIZONTAL, column);
    }

    public static void asList(RecyclerView recyclerView) {
        // The default divider color is nonzero, so this overload always adds a ListDivider.
        applyListDivider(recyclerView, 0xFFE5E5E5, LinearLayoutManager.VERTICAL);
    }

    public static void asList(RecyclerView recyclerView, int dividerColor) {
        applyListDivider(recyclerView, dividerColor, LinearLayoutManager.VERTICAL);
    }

    public static void asStaggered(RecyclerView recyclerView, int column) {
        applyStaggered(recyclerView, LinearLayoutManager.VERTICAL, column);
    }

    /**
     * Unlike the list and grid paths, this path never adds a decoration, so after the clear a
     * BiRecyclerView has none. Column becomes the span count, which means columns when vertical
     * and rows when horizontal.
     */
    private static void applyStaggered(RecyclerView recyclerView, int orientation, int column) {
        if (recyclerView instanceof BiRecyclerView) {
            ((BiRecyclerView) recyclerView).removeAllItemDecoration();
        }
        StaggeredGridLayoutManager sglm = new StaggeredGridLayoutManager(column, orientation);
        recyclerView.setLayoutManager(sglm);
        if (orientation == LinearLayoutManager.HORIZONTAL) {
            recyclerView.setHorizontalScrollBarEnabled(true);
        } else {
            recyclerView.setVerticalScrollBarEnabled(true);
        }
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }
}
