/*
 * Selection callback receiving the FlowTagLayout and the list of selected integer positions.
 */
package com.renrodex.mytime.interfaces.taglayout;

import com.renrodex.mytime.ui.widgets.FlowTagLayout;

import java.util.List;

/**
 * 标签选中回调事件
 * 
 */
public interface OnTagSelectListener {
    void onItemSelect(FlowTagLayout parent, List<Integer> selectedList);
}
