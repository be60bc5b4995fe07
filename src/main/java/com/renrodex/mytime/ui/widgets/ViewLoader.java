/*
 * Wraps a full-screen state layer around a view. Construction inflates R.layout.view_loader
 * straight into this FrameLayout. It then keeps references to the content container, the loading,
 * load-error, no-data, network-error and auth-error views, and four buttons. Callers reach the
 * container through getContentView.
 */
package com.renrodex.mytime.ui.widgets;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.renrodex.mytime.R;

/**
 * 可以为一个控件添加一个全屏视图, 包括加载中, 无数据, 加载失败, 网络错误, 认证失败
 */
public class ViewLoader extends FrameLayout {
	Context mContext;

	View mViewLoader;//正在加载视图
	View mLoadErrorView;//加载失败视图
	View mNoDataView;//无数据视图
	View mNetworkErrorView;//网络不给力视图
	private View mAuthErrorView;//认证不给力

	Button mViewLoderBtn1;
	Button mViewLoderBtn2;
	Button mViewLoderBtn3;
	Button mViewLoderBtn4;

	LinearLayout mViewContent;
	int mLoaderType = 1;
	Handler mHandler;
	/**
	 * Both shorter constructors chain into this one, the two-argument form passing -1 as defStyle,
	 * so initializeView runs once per instance on every path.
	 */
	public ViewLoader(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initializeView(context);
	}

	public ViewLoader(Context context) {
		this(context, null);
	}

	public ViewLoader(Context context, AttributeSet attrs) {
		this(context, attrs, -1);
	}

	void initializeView(Context context) {
		mHandler = new Handler();
		mContext = context;
		// attachToRoot is true, so the inflated children become children of this view; the
		// findViewById lookups below depend on coming after this call.
		LayoutInflater.from(context).inflate(R.layout.view_loader, this, true);

		mViewLoderBtn1 = (Button) findViewById(R.id.viewloader_btn1);
		mViewLoderBtn2 = (Button) findViewById(R.id.viewloader_btn2);
		mViewLoderBtn3 = (Button) findViewById(R.id.viewloader_btn3);
				mViewLoderBtn4 = (Button) findViewById(R.id.viewloader_btn4);
		mViewContent = (LinearLayout) findViewById(R.id.viewloader_content);
		mViewLoader = findViewById(R.id.viewloader_load);
		mNetworkErrorView = findViewById(R.id.viewloader_networkerror);
		mNoDataView = findViewById(R.id.viewloader_nodata);
		mLoadErrorView = findViewById(R.id.viewloader_loaderror);
		mAuthErrorView= findViewById(R.id.viewloader_autherror);
		// Only the fourth button gets a listener here, and it goes to switchToLogin, which has an
		// empty body in this class.
		mViewLoderBtn4.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switchToLogin();				
			}
		});

	}
	//跳转登录, 默认不做处理
	void switchToLogin(){
		
		
		
	}

	public LinearLayout getContentView() {
		return mViewContent;
	}

}
