package com.renrodex.mytime.ui.widgets.stickylistheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * A ListAdapter that also supplies header views. Rows with the same header id share one header,
 * and a negative id shows no header.
 */
public interface StickyListHeadersAdapter extends ListAdapter{

    /**
     * 通过给定头部的位置并返回一个视图显示为其头
     *
     * @param position  指定头部的位置
     * @param convertView 相应的视图返回
     * @param parent      当前父母的视图返回
     * @return 视图显示返回指定行头.
     */
    View getHeaderView(int position, View convertView, ViewGroup parent);

    /**
     * 返回当前头的标识行。使用相同的标识值的所有行将显示为单一的一个头。返回
     * 负数标识值将阻止显示头的元素。
     *
     * @param position 得到一个adapter的id相对于
     * @return 行的标识符
     */
    long getHeaderId(int position);

}
