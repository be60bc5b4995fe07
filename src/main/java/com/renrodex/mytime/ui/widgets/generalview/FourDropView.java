/*
 * A four-tab selector bar. It inflates a layout with four clickable rows, each holding a label and
 * an icon, and keeps a reference to each of the twelve child views. Construction runs in a fixed
 * order: inflate, then look up the children, then set the labels and click handlers. That order
 * matters because each later step uses the looked-up fields. A tap on a row reports its position,
 * counted from 1, to the registered listener along with that row's label and icon, then highlights
 * that label and greys the other three.
 */
package com.renrodex.mytime.ui.widgets.generalview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrodex.mytime.R;

public class FourDropView extends LinearLayout implements View.OnClickListener {


    public TextView tvOne;
    public TextView tvTwo;
    public TextView tvThree;
    public TextView tvFour;
    public ImageView ivOne;
    public ImageView ivTwo;
    public ImageView ivThree;
    public ImageView ivFour;
    public LinearLayout llOne;
    public LinearLayout llTwo;
    public LinearLayout llThree;
    public LinearLayout llFour;
    public View fourView;
    /**
     * Null until setItemClickListener is called; while it is null, taps do nothing at all, not
     * even the colour change.
     */
    public ItemClickListener itemClickListener;

    /**
     * These hold the last texts passed to setFourTxt and are still null when the constructor runs.
     */
    private String txt1;
    private String txt2;
    private String txt3;
    private String txt4;


    /**
     * Passes defStyleAttr 0, so no default style attribute is applied.
     */
    public FourDropView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FourDropView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }


    private void initView() {
        // This view is passed as the root, so the layout's children are attached to this
        // LinearLayout and the returned view is this view itself.
        fourView = inflate(getContext(),
                R.layout.four_drop_view, this);
        // findViews must run before fillView, because fillView writes to the text views and sets
        // listeners on the rows it looks up.
        findViews();
        fillView();

    }

    private void fillView() {
        // At construction the stored texts are still null, so the four labels start empty until
        // setFourTxt is called.
        setFourTxt(txt1, txt2, txt3, txt4);
        llOne.setOnClickListener(this);
        llTwo.setOnClickListener(this);
        llThree.setOnClickListener(this);
        llFour.setOnClickListener(this);

    }

    private void findViews() {
        llOne = (LinearLayout) findViewById(R.id.ll_one);
        tvOne = (TextView) findViewById(R.id.tv_one);
        ivOne = (ImageView) findViewById(R.id.iv_one);
        llTwo = (LinearLayout) findViewById(R.id.ll_two);
        tvTwo = (TextView) findViewById(R.id.tv_two);
        ivTwo = (ImageView) findViewById(R.id.iv_two);
        llThree = (LinearLayout) findViewById(R.id.ll_three);
        tvThree = (TextView) findViewById(R.id.tv_three);
        ivThree = (ImageView) findViewById(R.id.iv_three);
        llFour = (LinearLayout) findViewById(R.id.ll_four);
        tvFour = (TextView) findViewById(R.id.tv_four);
        ivFour = (ImageView) findViewById(R.id.iv_four);

    }

    /**
     * Works only after the constructor has looked up the text views; each argument is stored in
     * its field and put straight onto its label.
     */
    public void setFourTxt(String txt_1, String txt_2, String txt_3, String txt_4) {
        this.txt1 = txt_1;
        this.txt2 = txt_2;
        this.txt3 = txt_3;
        this.txt4 = txt_4;
        this.tvOne.setText(txt_1);
        this.tvTwo.setText(txt_2);
        this.tvThree.setText(txt_3);
        this.tvFour.setText(txt_4);

    }

    @Override
    public void onClick(View v) {
        // The listener is called before the colours change, so inside doSomeThing the labels still
        // show the previous highlight. Example: tapping ll_three calls doSomeThing(3, tvThree,
        // ivThree), then tvThree turns color_fdd300 and the other three turn color_444444.
        if (null != itemClickListener) {
            switch (v.getId()) {
                case R.id.ll_one:
                    itemClickListener.doSomeThing(1, tvOne, ivOne);
                    tvOne.setTextColor(getContext().getResources().getColor(R.color.color_fdd300));
                    tvTwo.setTextColor(getContext().getResources().getColor(R.color.color_444444));
                    tvThree.setTextColor(getContext().getResources().getColor(R.color.color_444444));
                    tvFour.setTextColor(getContext().getResources().getColor(R.color.color_444444));
                    break;
                case R.id.ll_two:
                    itemClickListener.doSomeThing(2, tvTwo, ivTwo);
                    tvOne.setTextColor(getContext().getResources().getColor(R.color.color_444444));
                    tvFour.setTextColor(getContext().getResources().getColor(R.color.color_444444));
                    tvTwo.setTextColor(getContext().getResources().getColor(R.color.color_fdd300));
                    tvThree.setTextColor(getContext().getResources().getColor(R.color.color_444444));
                    break;
                case R.id.ll_three:
                    itemClickListener.doSomeThing(3, tvThree, ivThree);
                    tvOne.setTextColor(getContext().getResources().getColor(R.color.color_444444));
                    tvFour.setTextColor(getContext().getResources().getColor(R.color.color_444444));
                    tvTwo.setTextColor(getContext().getResources().getColor(R.color.color_444444));
                    tvThree.setTextColor(getContext().getResources().getColor(R.color.color_fdd300));
                    break;
                case R.id.ll_four:
                    itemClickListener.doSomeThing(4, tvFour, ivFour);
                    tvOne.setTextColor(getContext().getResources().getColor(R.color.color_444444));
                    tvTwo.setTextColor(getContext().getResources().getColor(R.color.color_444444));
                    tvThree.setTextColor(getContext().getResources().getColor(R.color.color_444444));
                    tvFour.setTextColor(getContext().getResources().getColor(R.color.color_fdd300));
                    break;
            }
        }
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Receives the tapped row's position, 1 to 4, and the very label and icon views the bar shows,
     * so changes made to them appear in the bar.
     */
    public interface ItemClickListener {
        void doSomeThing(int position, TextView textView, ImageView imageView);
    }

}
