/*
 * Adapter-backed data view whose content is a plain RecyclerView inflated from a layout, with the
 * adapter attached when it is created. asRecyclerView can cast directly because the content view
 * is the RecyclerView itself.
 */
package com.bin.ui.data;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.bin.ui.R;
import com.bin.ui.recyclerview.RecyclerViewBaseAdapter;

/**
 * @Description Simple recycle view
 */
public abstract class ListDataView<Data> extends AdapterDataView<Data> {

	public ListDataView(Context context) {
		super(context);
	}

	public ListDataView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected RecyclerView asRecyclerView(View recyclerView) {
		return (RecyclerView) recyclerView;
	}

	@Override
	protected View createRecyclerView(RecyclerViewBaseAdapter<Data, ?> adapter) {
		RecyclerView recyclerView = (RecyclerView) inflate(getContext(), R.layout.recyclerview, null);
		recyclerView.setAdapter(adapter);
		return recyclerView;
	}
}
