/*
 * Adapter base that sorts its list by first letter whenever data is set, then shows a group title
 * above each item whose first letter differs from the previous item's. View type 0 marks such a
 * group start: its holder wraps a title view and the subclass's content view in a vertical
 * LinearLayout, while type 1 uses the content view directly. Subclasses supply only the content
 * holder and its binding, and IndexableRecyclerView reuses createTitleView and setTitleText for
 * its sticky header.
 */
package com.bin.ui.recyclerview.indexable;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bin.ui.R;
import com.bin.ui.recyclerview.RecyclerViewBaseAdapter;
import com.bin.ui.recyclerview.SimpleViewHolder;
import com.bin.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 列表Adapter
 * 绑定数据时集合会按照首字母进行排序；
 */
public abstract class IndexableAdapter<Data extends IndexableModelInterface, VH extends SimpleViewHolder> extends RecyclerViewBaseAdapter {

    /**
     * 创建Indexable 标题(头)
     */
    View createTitleView(ViewGroup parent) {
        // The title layout must contain a TextView with id tv_index, because setTitleText writes
        // the letter into it.
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.indexable_title, parent, false);
    }

    /**
     * Outer holder handed to the RecyclerView; titleView is filled only for type 0, contentHolder
     * for both types.
     */
    static class IndexableViewHolder<VH extends SimpleViewHolder> extends SimpleViewHolder {
        IndexableViewHolder(View itemView) {
            super(itemView);
        }

        View titleView;
        VH contentHolder;
    }

    /**
     * 创建内容Indexable ViewHolder
     * 如果 viewType==0 titleHolder+contentViewHolder;
     */
    protected final IndexableViewHolder<VH> createIndexableViewHolder(ViewGroup parent, int viewType) {
        // The content holder is created for both types, so subclass views are identical and only
        // the wrapper differs.
        VH contentViewHolder = onCreateContentViewHolder(parent);
        IndexableViewHolder indexableViewHolder;
        if (viewType == 0) {
            LinearLayout layout = new LinearLayout(parent.getContext());
            layout.setOrientation(LinearLayout.VERTICAL);
            indexableViewHolder = new IndexableViewHolder<>(layout);
            View titleView = createTitleView(parent);
            layout.addView(titleView);
            indexableViewHolder.titleView = titleView;
            layout.addView(contentViewHolder.itemView);
        } else {
            indexableViewHolder = new IndexableViewHolder<>(contentViewHolder.itemView);
        }
        indexableViewHolder.contentHolder = contentViewHolder;
        return indexableViewHolder;
    }

    void setTitleText(View titleView, String letter) {
        ((TextView) titleView.findViewById(R.id.tv_index)).setText(letter);
    }

    @SuppressWarnings({"unchecked"})
    @Override protected void onBindDataViewHolder(SimpleViewHolder vh, Object data, int position) {
        IndexableViewHolder<VH> holder = (IndexableViewHolder<VH>) vh;
        bindIndexableContent(holder, (Data) data, position);
    }

    /**
     * 绑定数据
     */
    protected final void bindIndexableContent(IndexableViewHolder<VH> holder, Data data, int position) {
        // Only type 0 holders have a titleView, so the title is set just for group starts; the
        // subclass binds the inner content holder in both cases.
        if (getDataItemViewType(position) == 0) {
            setTitleText(holder.titleView, data.getFirstLetter());
        }
        onBindContentViewHolder(holder.contentHolder, data, position);
    }

    @SuppressWarnings({"unchecked"})
    @Override protected SimpleViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        return createIndexableViewHolder(parent, viewType);
    }

    public abstract VH onCreateContentViewHolder(ViewGroup parent);

    public abstract void onBindContentViewHolder(VH holder, Data data, int position);

    @SuppressWarnings({"unchecked"})
    @Override public RecyclerViewBaseAdapter dataSet(ArrayList list) {
        // Sorts the caller's list in place before handing it on, and the comparator also fills in
        // missing first letters, which getDataItemViewType and the index bar then read.
        Collections.sort(list, new FirstLetterComparator<Data>());
        super.dataSet(list);
        return this;
    }

    @SuppressWarnings({"unchecked"})
    @Override public RecyclerViewBaseAdapter dataSetAndNotify(ArrayList list) {
        // Same in-place sort as dataSet, so both entry points yield letter-ordered data.
        Collections.sort(list, new FirstLetterComparator<Data>());
        super.dataSetAndNotify(list);
        return this;
    }

    @SuppressWarnings({"unchecked"})
    @Override public final int getDataItemViewType(int position) {
        // Compares trimmed letters of neighbours: sorted letters A, A, B give types 0, 1, 0, and
        // position 0 is always a group start.
        if (position != 0) {
            String letter = StringUtil.trimToEmpty(((Data) dataGet(position)).getFirstLetter());
            String preLetter = StringUtil.trimToEmpty(((Data) dataGet(position - 1)).getFirstLetter());
            return StringUtil.equal(letter, preLetter) ? 1 : 0;
        }
        return 0;
    }
}
