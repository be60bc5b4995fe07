/*
 * Backs a grid of image paths that ends with an add tile. setData, addData, addAllData and
 * deleteData each edit the shared dataStr list and then call notifyDataSetChanged so the grid
 * redraws. getCount reserves one cell after the last path. getView fills cells below
 * dataStr.size() with images and fills the cell at exactly that index with the add icon.
 */
package com.renrodex.mytime.adapter.gridviewadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.renrodex.mytime.R;
import com.renrodex.mytime.ui.widgets.photoview.PhotoView;
import com.renrodex.mytime.utils.ImageUtils;

import java.util.ArrayList;

public class GridShopInfoAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;

	/**
	 * Keeps the caller's list itself, not a copy, so later changes to that list show here; a null
	 * argument is swapped for an empty list.
	 */
	public void setData(ArrayList<String> data) {
		if (data != null) {
			this.dataStr = data;
		} else
			dataStr = new ArrayList<String>();
		notifyDataSetChanged();
	}

	public ArrayList<String> getData() {
		return dataStr;
	}

	public void addData(String data) {
		if (dataStr != null && data != null) {
			dataStr.add(data);
		}
		notifyDataSetChanged();
	}
	/**
	 * Removes by value, taking the first entry equal to the string at position, so with duplicate
	 * paths an earlier copy is the one removed.
	 */
	public void deleteData(int position) {
		if (dataStr != null && dataStr.get(position) != null) {
			dataStr.remove(dataStr.get(position));
		}
		notifyDataSetChanged();
	}
	public void addAllData(ArrayList<String> iidata) {
		if (dataStr != null && iidata != null && !iidata.isEmpty()) {

			dataStr.addAll(iidata);
		}

		notifyDataSetChanged();
	}

	// 图片的集合
	public ArrayList<String> dataStr = new ArrayList<String>();

	public GridShopInfoAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * One cell per path plus the add cell, except at exactly 9 paths where the add cell is
	 * dropped: 3 paths give 4 cells, and 9 paths give 9.
	 */
	public int getCount() {
		return dataStr != null ? (dataStr.size() != 9 ? dataStr.size() + 1 : 9)
				: 1;
	}

	public String getItem(int arg0) {

		return dataStr != null ? dataStr.get(arg0) : null;
	}

	public long getItemId(int arg0) {

		// Ids start at 1, one more than the position.
		return arg0 + 1;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_published_grida,
					parent, false);
			holder = new ViewHolder();
			holder.image = (PhotoView) convertView
					.findViewById(R.id.item_grida_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// Cells before the end show the stored path; with 3 paths, positions 0 to 2 land here and
		// position 3 becomes the add cell below.
		if (position != dataStr.size()) {
			ImageUtils.displayImage(holder.image, dataStr.get(position));
			holder.image.setEnabled(false);

		}
		if (position == dataStr.size()) {
			ImageUtils.displayFromDrawable(R.mipmap.icon_add, holder.image);
			if (position == 9) {
				holder.image.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	public class ViewHolder {
		public PhotoView image;

	}
}
