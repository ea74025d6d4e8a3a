/*
 * Callback that receives the index of a tapped list item.
 */
package com.alvadex.space.adapter;

public interface OnItemClickListener {
    void click(int position);
}
