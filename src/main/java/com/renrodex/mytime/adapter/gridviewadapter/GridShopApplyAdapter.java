package com.renrodex.mytime.adapter.gridviewadapter;

import android.content.Context;

/**
 * The shop's images only, without the add tile: every cell is an image the user can open.
 */
public class GridShopApplyAdapter extends GridShopInfoAdapter {

    public GridShopApplyAdapter(Context context) {
        super(context);
    }

    @Override
    public int getCount() {
        return dataStr != null ? dataStr.size() : 0;
    }
}
