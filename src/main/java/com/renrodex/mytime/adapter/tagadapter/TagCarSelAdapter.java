/*
 * Tag adapter variant that swaps in its own row layout and a fixed white, framed background with
 * no state list, so selecting a tag doesn't change its look. The text colour is left as the layout
 * sets it.
 */
package com.renrodex.mytime.adapter.tagadapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;

import com.renrodex.mytime.R;

/**
 * Display-only label tags of a car or house: small framed text, no selected look.
 */
public class TagCarSelAdapter<T> extends TagAdapter<T> {

    public TagCarSelAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getItemLayout() {
        return R.layout.item_flow_tag_car;
    }

    @Override
    protected void decorate(TextView tv) {
        float density = context.getResources().getDisplayMetrics().density;
        GradientDrawable d = new GradientDrawable();
        d.setColor(0xffffffff);
        // At a density of 3.0 this gives a 3 px border and 6 px corners.
        d.setStroke((int) density, 0xfff75b47);
        d.setCornerRadius(2 * density);
        tv.setBackgroundDrawable(d);
    }
}
