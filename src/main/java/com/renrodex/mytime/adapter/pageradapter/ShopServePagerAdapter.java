/*
 * Gives a shop's ViewPager two pages: the service fragment at 0 and the estimate fragment at 1.
 * setData stores the shop details in fields, and createShopServeFragment reads them only when it
 * builds a fragment. So setData has to run before the pager asks for its pages.
 */
package com.renrodex.mytime.adapter.pageradapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.renrodex.mytime.base.BaseFragment;
import com.renrodex.mytime.fragment.ShopEstimateFragment;
import com.renrodex.mytime.fragment.ShopServeFragment;

/**
 * 项目服务上的ViewPager的FragmentStatePagerAdapter
 */

public class ShopServePagerAdapter extends FragmentStatePagerAdapter {

	/** 商家ID **/
	private String shopId;
	/** 商家名称 **/
	private String shopName;
	/** 商家服务图片链接 **/
	private String shopImageUrl;
	/** 商家是否认证 **/
	private String isCertification;
	/** 商家是否工作 **/
	private int isWorking;

	public ShopServePagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int poition) {
		Fragment fragment = createShopServeFragment(poition);
		return fragment;
	}

	@Override
	public int getCount() {
		return 2;
	}

	/**
	 * Only fragments created after this call see the new values; pages that already exist keep the
	 * values they were built with.
	 */
	public void setData(String shopId, String shopName, String shopImageUrl,
			String isCertification, int isWorking) {
		this.shopId = shopId;
		this.shopName = shopName;
		this.shopImageUrl = shopImageUrl;
		this.isCertification = isCertification;
		this.isWorking = isWorking;
	}

	/**
	 * Page 0 gets all five shop values, page 1 gets only shopId, and any other position returns
	 * null.
	 */
	public BaseFragment createShopServeFragment(int position) {
		BaseFragment fragment = null;
		switch (position) {
		case 0:
			fragment = new ShopServeFragment(shopId, shopName, shopImageUrl,
					isCertification, isWorking);
			break;
		case 1:
			fragment = new ShopEstimateFragment(shopId);
			break;
		}
		return fragment;
	}
}
