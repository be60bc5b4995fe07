/*
 * Lets the user rate an order with stars, an optional single tag and optional text, then submits
 * the review. Order id, shop name, image and price come from intent extras and fill the shop card.
 * Each star change rebuilds the tag choices from the score and clears tag_single, which the tag
 * listener sets again on selection; onClick reads tag_single, the text and starScore together.
 * Submitting needs a tag or some text, and the response closes the screen.
 */
package com.renrodex.mytime.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrodex.mytime.R;
import com.renrodex.mytime.adapter.tagadapter.TagAdapter;
import com.renrodex.mytime.base.BaseActivity;
import com.renrodex.mytime.http.MTApi;
import com.renrodex.mytime.http.RenroDexResult;
import com.renrodex.mytime.interfaces.taglayout.OnTagSelectListener;
import com.renrodex.mytime.ui.widgets.FlowTagLayout;
import com.renrodex.mytime.ui.widgets.RoundImageView;
import com.renrodex.mytime.ui.widgets.StarShowView;
import com.renrodex.mytime.utils.ImageUtils;
import com.renrodex.mytime.utils.StringUtils;
import com.renrodex.mytime.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class EvaluateActivity extends BaseActivity implements View.OnClickListener {
    private String shopName;
    private String shopImageUrl;
    private String orderId;
    /**
     * Read with getDouble, so a missing extra gives 0.0.
     */
    private Double price;

    private RoundImageView rivImage;
    private TextView tvShopName, tvPayMoney, tvEvaluate;
    private StarShowView ssvEva;
    private LinearLayout llEva;
    private FlowTagLayout ftlTag;
    private EditText etEvaluate;
    private TagAdapter  tagAdpter;
    /**
     * Last score read from the star view; stays 0 until the user rates, and is sent in string form
     * such as "3.0".
     */
    private float starScore;
    /**
     * Empty when nothing is chosen, otherwise the text of the selected tag.
     */
    private String        tag_single;//最终的标签

    @Override
    protected int getLayoutId() {
        return R.layout.activity_evaluate;
    }

    private void findViews() {

        rivImage = (RoundImageView) findViewById(R.id.riv_image);
        tvShopName = (TextView) findViewById(R.id.tv_shop_name);
        tvPayMoney = (TextView) findViewById(R.id.tv_pay_money);
        ssvEva = (StarShowView) findViewById(R.id.ssv_eva);
        llEva = (LinearLayout) findViewById(R.id.ll_eva);
        ftlTag = (FlowTagLayout) findViewById(R.id.ftl_tag);
        etEvaluate = (EditText) findViewById(R.id.et_evaluate);
        tvEvaluate = (TextView) findViewById(R.id.tv_evaluate);
    }

    @Override
    public void preLayout() {
        //避免程序中键盘挡住输入框，向上滑动
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    public void initView() {
        findViews();
        setHead();
        getBundle();
        fillViews();
    }

    private void getBundle() {

        Bundle bundle = getIntent().getExtras();
        orderId = bundle.getString("orderId");
        shopName = bundle.getString("shopName");
        shopImageUrl = bundle.getString("shopImageUrl");
        price = bundle.getDouble("price");
    }

    private void setHead() {
        setHeadTitle("评价", null, R.color.color_f5f5f5);
        setleftIvBack();
    }

    private void fillViews() {

        tvShopName.setText(shopName);
        ImageUtils.displayImage(rivImage, shopImageUrl);
        // Shows the price in yellow with a smaller "元" after it; a double prints with a decimal
        // part, e.g. "25.0".
        tvPayMoney.setText(Html.fromHtml("<font color='#fdd300'>" + price + "<small><small>元</small></small></font>"));

        tagAdpter = new TagAdapter<>(this);
        ftlTag.setTagCheckedMode(FlowTagLayout.FLOW_TAG_CHECKED_SINGLE);//单选
        ftlTag.setAdapter(tagAdpter);
        ftlTag.setOnTagSelectListener(new OnTagSelectListener() {
            @Override
            public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList) {

                if (selectedList != null && selectedList.size() > 0) {

                    // If several positions arrive, the last one's text is kept.
                    for (int i : selectedList) {
                        tag_single = parent.getAdapter().getItem(i) + "";
                    }
                } else
                    tag_single = "";
            }
        });

        // The tag panel starts hidden and the stars at zero until the user rates.
        llEva.setVisibility(View.GONE);
        ssvEva.setStar(0);
        ssvEva.setOnfinshListener(new StarShowView.StarScoreChangeListener() {
            @Override
            public void doSomeThing() {

                starScore = ssvEva.getStarScore();
                // A new rating shows its own tags unselected (or none), so an earlier pick no
                // longer counts.
                tag_single = "";

                // Score bands pick the tags: above 0 and below 3 gives the complaint tags, 3 up to
                // below 5 gives the praise tags, and anything else, such as 5 or 0, hides the
                // panel; e.g. 2.5 shows complaints and 4 shows praise.
                if (starScore > 0 && starScore < 3) {

                    List<String> dataSource = new ArrayList<String>();
                    dataSource.add("服务态度恶劣");
                    dataSource.add("洗的不干净");
                    dataSource.add("价格偏低");
                    dataSource.add("店面过脏");
                    tagAdpter.onlysetAddAll(dataSource);

                    // Clears the selected look on one child per tag, matching the cleared
                    // tag_single.
                    for (int i = 0; i < dataSource.size(); i++) {

                        ftlTag.getChildAt(i).setSelected(false);
                    }

                    llEva.setVisibility(View.VISIBLE);
                } else if (starScore >= 3 && starScore < 5) {

                    List<String> dataSource = new ArrayList<String>();
                    dataSource.add("服务态度周到");
                    dataSource.add("洗的很干净");
                    dataSource.add("价格优惠");
                    dataSource.add("店面整洁");
                    tagAdpter.onlysetAddAll(dataSource);

                    for (int i = 0; i < dataSource.size(); i++) {

                        ftlTag.getChildAt(i).setSelected(false);
                    }
                    llEva.setVisibility(View.VISIBLE);
                } else {
                    // No tags are offered here, so tag_single stays empty and only text can pass
                    // the submit check.
                    llEva.setVisibility(View.GONE);
                }

            }
        });
        tvEvaluate.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.tv_evaluate://评价

                String evaContent = etEvaluate.getText().toString().trim();

                // Blocks submission only when both the tag and the text are empty; either one
                // alone is enough.
                if (StringUtils.isEmpty(tag_single) && StringUtils.isEmpty(evaContent)) {
                    ToastUtils.toast("请选择标签或者填写评价！");
                    return;
                }

                // Empty values go to the API as empty strings, never null.
                String tag = StringUtils.isEmpty(tag_single) ? "" : tag_single;

                // The score is sent as text together with the order id from the extras; on
                // response a success toast shows and the screen closes.
                MTApi.saveCommentsApi(tag, orderId, StringUtils.isEmpty(evaContent) ? "" : evaContent, starScore + "", new RenroDexResult<String>(this) {
                    @Override
                    public void onResponse(String response, String status) {
                        ToastUtils.toast("评论成功！");
                        finish();
                    }
                });
                break;
        }
    }
}
