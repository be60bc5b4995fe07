// Stand-in for the CanAdapter library (not served): receives the clicks on the row children that
// an adapter row registered with CanHolderHelper.setItemChildClickListener.
package com.canyinghao.canadapter;

import android.view.View;

public interface CanOnItemListener {

    /**
     * @param view     the clicked child view
     * @param position the adapter position of its row
     */
    void onItemChildClick(View view, int position);
}
