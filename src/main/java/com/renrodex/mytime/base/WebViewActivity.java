/*
 * Shows one web page under the common header. initView reads the "car_house_title" and "url"
 * extras and sets up the WebView, initData loads the url, and page titles and loading progress
 * feed the header and the progress bar. Back walks the page history before it closes the screen.
 */
package com.renrodex.mytime.base;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.renrodex.mytime.R;
import com.renrodex.mytime.utils.StringUtils;

/**
 * 网页页面：extras "car_house_title"（标题，空时用网页标题）和 "url"
 */
public class WebViewActivity extends BaseActivity {

    private WebView mWebView;
    private ProgressBar mProgressBar;
    private String title;
    private String url;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_base_webview;
    }

    @Override
    public void initView() {
        mWebView = (WebView) findViewById(R.id.webview);
        mProgressBar = (ProgressBar) findViewById(R.id.progressbar);
        title = getIntent().getStringExtra("car_house_title");
        url = getIntent().getStringExtra("url");

        // Passes a null listener and R.color.color_f5f5f5 as the header background colour
        // resource.
        setHeadTitle(title, null, R.color.color_f5f5f5);
        // Replaces the bar's left icon with one that goes through onBackPressed, so it walks page
        // history the same way the back key does.
        showLeftImage(R.mipmap.nav_back_bl, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        WebSettings setting = mWebView.getSettings();
        // The whole user agent string is replaced, not appended to.
        setting.setUserAgentString("mytime");
        setting.setUseWideViewPort(true);
        setting.setBuiltInZoomControls(false);
        // Together with the wide viewport, this zooms pages out to fit the screen width.
        setting.setLoadWithOverviewMode(true);
        setting.setJavaScriptEnabled(true);
        setting.setDomStorageEnabled(true);

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true after loading the url here keeps links inside this WebView
                // instead of handing them to another app.
                view.loadUrl(url);
                return true;
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                // Page titles are used only when no title extra was given.
                if (StringUtils.isEmpty(title)) {
                    setHeadTitle(pageTitle, null);
                }
                super.onReceivedTitle(view, pageTitle);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgressBar.setProgress(newProgress);
                mProgressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    @Override
    public void initData() {
        // With no url the WebView stays blank.
        if (!StringUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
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
}
