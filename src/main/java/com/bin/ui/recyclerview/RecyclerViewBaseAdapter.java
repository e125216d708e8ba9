package com.bin.ui.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * RecyclerView 基础 Adapter: 头部 View + 数据 + 尾部 View, 以及 Item 点击、长按事件.
 * 子类只需实现数据项的创建与绑定. 数据项的 position 均为数据下标, 不含头部.
 */
public abstract class RecyclerViewBaseAdapter<T, VH extends SimpleViewHolder> extends RecyclerView.Adapter<SimpleViewHolder> {

    public interface OnItemClickListener<T> {
        void onItemClick(View view, T entity, int position);
    }

    public interface OnItemLongClickListener<T> {
        void onItemLongClick(View view, T entity, int position);
    }

    /**
     * View types of header and footer rows count down from here, one per view, so they never meet
     * the data view types.
     */
    private static final int FIRST_EXTRA_VIEW_TYPE = Integer.MIN_VALUE / 2;

    private ArrayList<T> data = new ArrayList<>();

    private final ArrayList<View> headers = new ArrayList<>();
    private final ArrayList<View> footers = new ArrayList<>();
    /**
     * A view keeps its view type after removal, so a holder pooled for it still matches.
     */
    private final ArrayList<View> extraViews = new ArrayList<>();

    private OnItemClickListener<T> onItemClickListener;
    private OnItemLongClickListener<T> onItemLongClickListener;

    private int itemBgSelector;

    protected abstract VH onCreateDataViewHolder(ViewGroup parent, int viewType);

    protected abstract void onBindDataViewHolder(VH holder, T entity, int position);

    //************************************************************//
    // 数据
    //************************************************************//

    /**
     * Keeps the given list itself, not a copy; null stands for an empty list. Does not notify.
     */
    public RecyclerViewBaseAdapter<T, VH> dataSet(ArrayList<T> list) {
        data = list == null ? new ArrayList<T>() : list;
        return this;
    }

    public RecyclerViewBaseAdapter<T, VH> dataSetAndNotify(ArrayList<T> list) {
        dataSet(list);
        notifyDataSetChanged();
        return this;
    }

    public T dataGet(int position) {
        return data.get(position);
    }

    public ArrayList<T> dataGetAll() {
        return data;
    }

    public int getDataCount() {
        return data.size();
    }

    public void dataClear() {
        data.clear();
        notifyDataSetChanged();
    }

    public void dataRemoveAndNotify(int position) {
        data.remove(position);
        notifyItemRemoved(headers.size() + position);
    }

    /**
     * View type of the data item at this data position; 0 unless overridden.
     */
    public int getDataItemViewType(int position) {
        return 0;
    }

    //************************************************************//
    // 头部与尾部
    //************************************************************//

    /**
     * Adding a view that is already a header does nothing.
     */
    public void addHeaderView(View view) {
        if (!headers.contains(view)) {
            headers.add(view);
            notifyDataSetChanged();
        }
    }

    public void removeHeaderView(View view) {
        if (headers.remove(view)) {
            notifyDataSetChanged();
        }
    }

    public ArrayList<View> getHeaders() {
        return headers;
    }

    public int getHeaderCount() {
        return headers.size();
    }

    /**
     * Adding a view that is already a footer does nothing.
     */
    public void addFooterView(View view) {
        if (!footers.contains(view)) {
            footers.add(view);
            notifyDataSetChanged();
        }
    }

    public void removeFooterView(View view) {
        if (footers.remove(view)) {
            notifyDataSetChanged();
        }
    }

    //************************************************************//
    // 事件
    //************************************************************//

    public RecyclerViewBaseAdapter<T, VH> setOnItemClickListener(OnItemClickListener<T> listener) {
        onItemClickListener = listener;
        return this;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener<T> listener) {
        onItemLongClickListener = listener;
    }

    /**
     * Background drawable set on every data item view when its holder is created; 0 sets none.
     */
    public void setItemBgSelector(int drawableRes) {
        itemBgSelector = drawableRes;
    }

    //************************************************************//
    // RecyclerView.Adapter
    //************************************************************//

    @Override
    public int getItemCount() {
        return headers.size() + getDataCount() + footers.size();
    }

    @Override
    public int getItemViewType(int position) {
        int dataCount = getDataCount();
        if (position < headers.size()) {
            return extraViewType(headers.get(position));
        } else if (position < headers.size() + dataCount) {
            return getDataItemViewType(position - headers.size());
        }
        return extraViewType(footers.get(position - headers.size() - dataCount));
    }

    private int extraViewType(View view) {
        int index = extraViews.indexOf(view);
        if (index < 0) {
            index = extraViews.size();
            extraViews.add(view);
        }
        return FIRST_EXTRA_VIEW_TYPE - index;
    }

    @Override
    public final SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int extraIndex = FIRST_EXTRA_VIEW_TYPE - viewType;
        if (extraIndex >= 0 && extraIndex < extraViews.size()) {
            View view = extraViews.get(extraIndex);
            // A header or footer has one holder at a time; a leftover parent would reject the view
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            return new SimpleViewHolder(view);
        }
        VH holder = onCreateDataViewHolder(parent, viewType);
        if (itemBgSelector != 0) {
            holder.itemView.setBackgroundResource(itemBgSelector);
        }
        return holder;
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void onBindViewHolder(final SimpleViewHolder holder, int position) {
        final int dataPosition = position - headers.size();
        if (dataPosition < 0 || dataPosition >= getDataCount()) {
            return;
        }
        final T entity = dataGet(dataPosition);
        onBindDataViewHolder((VH) holder, entity, dataPosition);

        // An UnClickableItem, holder or entity, gets neither click nor long click
        if (holder instanceof UnClickableItem || entity instanceof UnClickableItem) {
            holder.itemView.setOnClickListener(null);
            holder.itemView.setOnLongClickListener(null);
            holder.itemView.setClickable(false);
            holder.itemView.setLongClickable(false);
            return;
        }
        // Without an adapter listener the row keeps the listeners its own bind set (CommentView)
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onItemClick(v, entity, dataPosition);
                }
            });
        }
        if (onItemLongClickListener != null) {
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    onItemLongClickListener.onItemLongClick(v, entity, dataPosition);
                    return true;
                }
            });
        }
    }
}
