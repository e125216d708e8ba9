/*
 * Callback that receives a String when a keyword is clicked.
 */
package com.bin.common.widget.listener;

public interface OnKeyWordClickListener {
    void onKeyWordClick(String atName);
}
