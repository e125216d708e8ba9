/*
 * Wraps an item view for RecyclerView with no fields or binding logic of its own.
 */
package com.bin.ui.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 简单缓存类, Model View 无绑定关系.
 */
public class SimpleViewHolder extends RecyclerView.ViewHolder {


    public SimpleViewHolder(View itemView) {
        super(itemView);
    }

}
