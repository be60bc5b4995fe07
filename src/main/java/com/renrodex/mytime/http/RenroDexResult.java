/*
 * Base result callback for OkHttpClientManager that keeps the calling Activity and turns failures
 * into toasts. A status failure shows the server's state message, and a connection timeout shows a
 * fixed network warning.
 */
package com.renrodex.mytime.http;

import android.app.Activity;

import com.renrodex.mytime.utils.NetworkUtils;
import com.renrodex.mytime.utils.ToastUtils;
import com.squareup.okhttp.Request;

import org.apache.http.conn.ConnectTimeoutException;

public abstract class RenroDexResult<T> extends OkHttpClientManager.ResultCallback<T>
{

	private Activity mActivity;

	public RenroDexResult(Activity activity) 
	{
		this.mActivity = activity;
	}
	
	@Override
	public void onFilet(Request request, int status, String stateMessage)
	{
		ToastUtils.toast(stateMessage);
	}

	@Override
	public void onError(Request request, Exception e)
	{
		if (e instanceof ConnectTimeoutException)
		{
			ToastUtils.toast("当前网络状态不佳，请检查网络状态！");
		} 
		else if (!NetworkUtils.isNetworkAvailable(mActivity))
		{
		}
	}
	
	@Override
	public void onAfter()
	{
		super.onAfter();
		// Cleared once the request finishes, so the callback stops holding the Activity.
		mActivity = null;
	}
	
	@Override
	public void onBefore(Request request)
	{
		super.onBefore(request);
	}
}
