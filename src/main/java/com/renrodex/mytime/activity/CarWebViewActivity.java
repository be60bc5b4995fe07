/*
 * Shows a web page whose address and optional header title arrive as intent extras, in a WebView
 * with JavaScript on, and lets the user buy the first product of a list fetched from the server.
 * initView finds views, reads the extras and configures the WebView, while initData separately
 * fills cargoods from the commodity list call that the buy button reads later. The page can ask
 * for a date through the "remote" JavaScript object: the request moves to the main thread through
 * mHander, a DatePickerDialog collects the date, and mHander then calls the page's setTimeCall
 * with it. Back navigation walks the WebView history before closing the screen.
 */
package com.renrodex.mytime.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.DatePicker;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renrodex.mytime.R;
import com.renrodex.mytime.base.BaseActivity;
import com.renrodex.mytime.entity.HomeGoods;
import com.renrodex.mytime.http.MTApi;
import com.renrodex.mytime.http.RenroDexResult;
import com.renrodex.mytime.utils.ActivityUtils;
import com.renrodex.mytime.utils.GsonUtil;
import com.renrodex.mytime.utils.LogUtils;
import com.renrodex.mytime.utils.StringUtils;
import com.renrodex.mytime.utils.ToastUtils;
import com.renrodex.mytime.utils.UserUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class CarWebViewActivity extends BaseActivity {

    protected WebView mWebView;
    protected ProgressBar mProgressBar;
    protected TextView tvBuy;

    private String url;
    protected String titles;
    /**
     * Products from the commodity list response, in response order; empty until that call returns,
     * and the buy button only ever uses the first entry.
     */
    private List<HomeGoods> cargoods;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_car_webview;
    }

    private void findViews() {
        mWebView = (WebView) findViewById(R.id.webview);
        mProgressBar = (ProgressBar) findViewById(R.id.progressbar);
        tvBuy = (TextView) findViewById(R.id.tv_buy);

    }

    /**
     * Either extra may be absent; a null title lets the page's own title fill the header, while
     * url goes straight to loadUrl.
     */
    private void getBundle() {
        Intent intent = getIntent();
        titles = intent.getStringExtra("car_house_title");
        url = intent.getStringExtra("url");
    }

    @Override
    public void initView() {
        findViews();
        getBundle();
        fillViews();
    }

    /**
     * Has to run after getBundle, because it loads url and reads titles.
     */
    private void fillViews() {

        //禁用越界滚动效果
        mWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        WebSettings setting = mWebView.getSettings();
        // Replaces the whole default user agent string instead of appending to it, so pages see
        // only this value.
        setting.setUserAgentString("mytime");   //UA设为"mytime"
        setting.setUseWideViewPort(true); //设定支持viewport
        setting.setBuiltInZoomControls(false); //关闭缩放控件
        setting.setLoadWithOverviewMode(true);//自适应屏幕
        setting.setJavaScriptEnabled(true);//启用JavaScript
        setting.setDomStorageEnabled(true);

        // Loading the link in this same view and returning true keeps every navigation inside the
        // app instead of handing it to a browser.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {//点击链接时在自己应用中打开

                view.loadUrl(url);
                return true;
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // The page title reaches the header only when no title extra was given; otherwise
                // the extra set in fillViews stays.
                if (StringUtils.isEmpty(titles))
                    setHeadTitle(title, null);
                super.onReceivedTitle(view, title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgressBar.setProgress(newProgress);
                super.onProgressChanged(view, newProgress);
            }

            // Replaces the browser alert with a non-cancelable dialog whose only button confirms
            // the alert to the page and then closes this activity, so any page alert ends the
            // screen.
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(mActivity).setTitle("提示").setMessage(message)
                        .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();
                                mActivity.finish();
                            }
                        });
                dialog.setCancelable(false);
                dialog.create();
                dialog.show();
                return true;
            }
        });
        // Exposes TimeJavaScriptInterface to page scripts under the name "remote"; it is added
        // before loadUrl so the first page loaded can already see it.
        mWebView.addJavascriptInterface(new TimeJavaScriptInterface(), "remote");
        mWebView.loadUrl(url);

        showRightText("返回", BackListener);
        setHeadTitle(titles, null, R.color.color_f5f5f5);

        LogUtils.i("", "完毕");
        setBuy();
    }


    private void setBuy() {

        // A user who is not logged in goes to login; a logged-in user opens payment with the first
        // loaded product, or sees a wait message while the list is still empty.
        tvBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!UserUtils.isLogin())
                    ActivityUtils.switchTo(CarWebViewActivity.this, LoginActivity.class);
                else {
                    if (cargoods != null && !cargoods.isEmpty()) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("goods", cargoods.get(0));
                        ActivityUtils.switchTo(CarWebViewActivity.this, GoodsPayActivity.class, bundle);
                    } else ToastUtils.toast("正在加载数据，请稍后！");
                }
            }
        });

    }

    @Override
    public void initData() {
        // Created here so the buy button finds an empty list rather than null before the response
        // arrives.
        cargoods = new ArrayList<>();

        // Requests the commodity list for type "3"; the response body is a JSON array of product
        // objects, each converted to HomeGoods in turn.
        MTApi.commodityListApi("3", new RenroDexResult<String>(this) {
            @Override
            public void onResponse(String res, String status) {

                Log.i("普通商品普通商品信息", res);
                JSONArray array = null;
                try {
                    array = new JSONArray(res);
                    for (int i = 0; i < array.length(); i++) {
                        HomeGoods goods = GsonUtil.getInstance().fromJson(array.getJSONObject(i).toString(),
                                HomeGoods.class);

                        cargoods.add(goods);
                    }

                } catch (JSONException e) {
                    // A parse error stops the loop; items already added stay in cargoods.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Page scripts reach this class as "remote". JavaScript interface methods are called off the
     * main thread, so showDatePicker posts the dialog to mHander instead of showing it directly.
     */
    final class TimeJavaScriptInterface {
        // 提供给 Web 的 javascript 界面 在主Activity中需要有一个上下文 可以通过内部类方式定义
        @JavascriptInterface
        public void showDatePicker(final String dateTime) {
            mHander.post(new Runnable() {
                @Override
                public void run() {
                    showDateView(CarWebViewActivity.this, dateTime);
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }


    /**
     * 展示可供选择的日期
     */
    public void showDateView(Activity activity, String dateTime) {

        // dateTime is read as year-month-day split on "-" with a 1-based month, converted to
        // DatePickerDialog's 0-based month, so a month part of "03" opens on index 2; an empty
        // value falls back to the current system date.
        int nowYear, nowMonth, nowDay;
        if (!StringUtils.isEmpty(dateTime)) {
            String[] duration = dateTime.split("-");
            nowYear = Integer.parseInt(duration[0]);
            nowMonth = Integer.parseInt(duration[1]) - 1;
            nowDay = Integer.parseInt(duration[2]);

        } else {
            Time t = new Time();
            t.setToNow(); // 取得系统时间
            nowYear = t.year;
            nowMonth = t.month;
            nowDay = t.monthDay;
        }

        DatePickerDialog dpd = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Turns the 0-based month back to 1-based and zero-pads month and day to two
                // digits, so index 2 and day 7 become "03" and "07", giving yyyy-MM-dd.
                int now = monthOfYear + 1;
                String zY, zM, zD;
                zD = dayOfMonth < 10 ? "0" + dayOfMonth : "" + dayOfMonth;
                zM = now < 10 ? "0" + now : "" + now;
                zY = year + "";
                String time = zY + "-" + zM + "-" + zD;
                //  保存yyyy-MM-dd
                // 发送消息
                Message msg = Message.obtain();
                // Sent through mHander so that handleMessage makes the call into the page.
                msg.what = JS_CALL;
                msg.obj = time;
                mHander.sendMessage(msg);
            }
        }, nowYear, nowMonth, nowDay);
        dpd.show();
    }

    /**
     * Message code that handleMessage treats as "send the chosen date to the page"; any other code
     * is ignored.
     */
    private final int JS_CALL = 2000;


    /**
     * Attached to the header's right-side text; same history-first behavior as the back key.
     */
    private View.OnClickListener BackListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mWebView.canGoBack())
                mWebView.goBack();
            else
                finish();
        }
    };


    /**
     * Built with the no-argument constructor while the activity is constructed, so it runs work on
     * the main thread; it runs both the posted date-picker task and the JS_CALL message.
     */
    final Handler mHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case JS_CALL:
                    String time = (String) msg.obj;
                    // Calls the page-defined function setTimeCall with the date as a quoted string
                    // argument.
                    mWebView.loadUrl("javascript:setTimeCall('" + time + "')");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * keyCode为返回键的时候返回上一页
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes back only while the WebView has history; otherwise default handling continues
        // and onBackPressed closes the screen.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack();   //后退
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
