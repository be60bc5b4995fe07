/*
 * Click callback receiving the FlowTagLayout, the clicked child view and its position.
 */
package com.renrodex.mytime.interfaces.taglayout;

import android.view.View;

import com.renrodex.mytime.ui.widgets.FlowTagLayout;

/**
 * 标签点击事件
 * 
 */
public interface OnTagClickListener {
    void onItemClick(FlowTagLayout parent, View view, int position);
}
