package com.bin.ui.data;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.bin.ui.recyclerview.RecyclerViewBaseAdapter;
import com.bin.ui.recyclerview.RecyclerViewUtil;

import java.util.ArrayList;

/**
 * @Description 加载一个列表并交给 adapter 显示的 View, 没有下拉刷新和分页
 */
public abstract class AdapterDataView<Data> extends SimpleDataView<ArrayList<Data>> {

	private RecyclerViewBaseAdapter<Data, ?> adapter;

	public AdapterDataView(Context context) {
		this(context, null);
	}

	public AdapterDataView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Built here so that the list can be set up (asList) before the first load.
		contentView = createContentView(context);
	}

	protected abstract RecyclerViewBaseAdapter<Data, ?> createAdapter();

	/**
	 * The RecyclerView inside the view made by createRecyclerView.
	 */
	protected abstract RecyclerView asRecyclerView(View recyclerView);

	/**
	 * Makes the list view, with the adapter already set.
	 */
	protected abstract View createRecyclerView(RecyclerViewBaseAdapter<Data, ?> adapter);

	@Override
	protected View createContentView(Context context) {
		adapter = createAdapter();
		return createRecyclerView(adapter);
	}

	@Override
	protected void bindData(View contentView, ArrayList<Data> data) {
		adapter.dataSetAndNotify(data);
	}

	/**
	 * 以垂直列表显示, dividerColor 为 0 时没有分割线
	 */
	public void asList(int dividerColor) {
		RecyclerViewUtil.asList(asRecyclerView(contentView), dividerColor);
	}
}
