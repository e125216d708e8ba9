/*
 * Shows a titled section as a vertical layout, with a header on top and a horizontal list below.
 * Subclasses supply the item views and react to item and more-button clicks. The constructor
 * inflates the layout and finds both children. Each bind fills the header, wires the more button
 * and builds a fresh adapter over the model's items, so the adapter field stays null until bind
 * has run once.
 */
package com.garrovia.whisper.widget.section;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bin.ui.data.Bindable;
import com.bin.ui.recyclerview.BiRecyclerView;
import com.bin.ui.recyclerview.RecyclerViewBaseAdapter;
import com.bin.ui.recyclerview.RecyclerViewUtil;
import com.bin.ui.recyclerview.SimpleViewHolder;
import com.garrovia.whisper.R;

public abstract class Section<T> extends LinearLayout implements Bindable<SectionModel<T>> {

    public RecyclerViewBaseAdapter<T, ?> adapter;
    SectionHeader header;
    BiRecyclerView recyclerView;

    public Section(Context context, AttributeSet attrs) {
        super(context, attrs);

        setOrientation(LinearLayout.VERTICAL);
        inflate(context, R.layout.view_section, this);

        header = (SectionHeader) findViewById(R.id.discovery_section_header);
        recyclerView = (BiRecyclerView) findViewById(R.id.recycler_view);
        // Runs during construction, so a subclass override executes before that subclass's own
        // field initializers and constructor body.
        initListType(recyclerView);
    }

    /**
     * Called once for each view holder the list creates, so every call must return a new instance.
     */
    protected abstract Bindable<T> createItemView();

    protected abstract void onMoreClick(SectionModel<T> model);

    protected abstract void onItemClick2(T item);

    @Override
    public void bind(final SectionModel<T> model) {
        header.bind(model);
        // The btn_more view lives inside the inflated header; the listener captures this model, so
        // each bind replaces it with one for the newest model.
        findViewById(R.id.btn_more).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onMoreClick(model);
            }
        });

        adapter = new RecyclerViewBaseAdapter<T, SimpleViewHolder>() {

            @Override
            protected void onBindDataViewHolder(SimpleViewHolder holder, T t, int position) {
                ((Bindable<T>) holder.itemView).bind(t);
            }

            @Override
            protected SimpleViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
                // createItemView must return a View that also implements Bindable<T>, or this cast
                // and the one in onBindDataViewHolder fail.
                View view = (View) createItemView();
                view.setLayoutParams(createParams());
                return new SimpleViewHolder(view);
            }
        }.setOnItemClickListener(new RecyclerViewBaseAdapter.OnItemClickListener<T>() {
            @Override
            public void onItemClick(View v, T data, int position) {
                onItemClick2(data);
            }
        });
        // Items are handed over before the adapter is attached, so the list's first layout already
        // uses this model's data.
        adapter.dataSet(model.data);
        recyclerView.setAdapter(adapter);
    }

    /**
     * By default each item wraps its content in both directions; subclasses can override this to
     * size items differently.
     */
    public ViewGroup.LayoutParams createParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public RecyclerViewBaseAdapter<T, ?> getAdapter() {
        return adapter;
    }

    public void initListType(BiRecyclerView listView) {
        RecyclerViewUtil.asHorizontalList(listView, LinearLayout.HORIZONTAL);
    }

    public void setMoreTitle(String title) {
        header.setMoreTitle(title);
    }

    public void setMoreVisibility(int visibility) {
        header.setMoreVisibility(visibility);
    }
}
