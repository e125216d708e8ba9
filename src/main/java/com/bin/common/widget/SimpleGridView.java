/*
 * Lays out adapter-supplied views as a grid of horizontal LinearLayout rows, maxColumn cells per
 * row. setAdapter rebuilds the whole grid. gridChildren keeps each cell by its flat index for
 * getGridChild. Cell clicks report that same flat index. Optional 2px lines go between rows and
 * between cells.
 */
package com.bin.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bin.common.R;
import com.bin.util.ViewUtil;

/**
 * @description: 网格样式显示, 如果列表view没有明确宽度, 就自适应
 */

public class SimpleGridView extends LinearLayout {


	View[] gridChildren;
	Adapter adapter;
	OnItemClickListener itemClickListener;
	boolean drawDivider;

	public SimpleGridView(Context context) {
		this(context, null);
	}

	public SimpleGridView(Context context, AttributeSet attrs) {
		super(context, attrs);

		setOrientation(VERTICAL);
	}

	/**
	 * removeAllViews makes each build replace the old grid. The row count rounds up: 7 items in 3
	 * columns give 2 + 1 = 3 rows. maxColumn must be above zero, or the division throws.
	 */
	private void buildGrid() {
		removeAllViews();
		final int count = adapter.getCount();
		final int maxColumn = adapter.getMaxColumn();
		int row = count / maxColumn + (count % maxColumn == 0 ? 0 : 1);

		gridChildren = new View[count];

		for (int i = 0; i < row; i++) {

			if (drawDivider && i > 0) {
				ViewUtil.addHorizontalLine(this, getResources().getColor(R.color.line_color), 2);
			}

			LinearLayout line = new LinearLayout(getContext());
			line.setOrientation(HORIZONTAL);
			// The weight sum equals maxColumn, so a weight-1 cell takes 1/maxColumn of the width
			// even in a short last row.
			line.setWeightSum(maxColumn);
			addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

			for (int j = 0; j < maxColumn; j++) {
				final int index = i * maxColumn + j;

				if (index >= count) {
					break;
				}

				View grid = adapter.getView(getContext(), index);
				ViewGroup.LayoutParams srcLp = grid.getLayoutParams();
				LayoutParams lp;
				if (srcLp != null) {
					// Copying from plain ViewGroup.LayoutParams keeps only width and height, so
					// margins are copied separately below.
					lp = new LayoutParams(srcLp);
					if (srcLp instanceof MarginLayoutParams) {
						MarginLayoutParams mplp = (MarginLayoutParams) srcLp;
						lp.leftMargin = mplp.leftMargin;
						lp.rightMargin = mplp.rightMargin;
						lp.topMargin = mplp.topMargin;
						lp.bottomMargin = mplp.bottomMargin;
					}

					// MATCH_PARENT becomes an equal weighted share; any other width is kept as is,
					// with no weight.
					if (srcLp.width == LayoutParams.MATCH_PARENT) {
						lp.width = 0;
						lp.weight = 1;
					} else {
						lp.width = srcLp.width;
						lp.weight = 0;
					}
				} else {
					// A view with no params gets an equal share of the width and wraps its height.
					lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
				}

				grid.setLayoutParams(lp);
				line.addView(grid);
				gridChildren[index] = grid;

				// A line follows every cell outside the last column, including the final cell of a
				// short last row.
				if (drawDivider && j != (maxColumn - 1)) {
					ViewUtil.addVerticalLine(line, getResources().getColor(R.color.line_color), 2);
				}

				// The listener is read at click time, so it may be set after setAdapter.
				grid.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (itemClickListener != null) {
							itemClickListener.onItemClick(v, index);
						}
					}
				});
			}
		}
	}

	/**
	 * index must not be negative; only the upper bound is checked.
	 */
	public View getGridChild(int index) {
		if (gridChildren == null || index >= gridChildren.length) return null;

		return gridChildren[index];
	}

	/**
	 * Asks the adapter live, so this can differ from the built cells if the count changed since
	 * the last build.
	 */
	public int getGridCount() {
		return adapter == null ? 0 : adapter.getCount();
	}

	public void setAdapter(Adapter adapter) {
		this.adapter = adapter;

		if (adapter != null) {
			buildGrid();
		}
	}

	/**
	 * Takes effect only on the next build, so it must be set before setAdapter.
	 */
	public void setDrawDivider(boolean draw) {
		drawDivider = draw;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.itemClickListener = listener;
	}


	public interface Adapter {
		public int getMaxColumn();

		public int getCount();

		public View getView(Context context, int position);
	}

	public interface OnItemClickListener {
		public void onItemClick(View v, int position);
	}
}
