package com.bin.ui.recyclerview;

/**
 * 这是标识类, 用来判断此{@link android.support.v7.widget.RecyclerView.ViewHolder}Model不可以执行Item的点击和LongClick事件.
 */
public interface UnClickableItem {

}
