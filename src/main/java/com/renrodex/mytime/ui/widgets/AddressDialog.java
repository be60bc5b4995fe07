/*
 * Shows three linked wheels for picking a province, city and area read from the asset city.json,
 * and on confirm writes the choice into ShopInfoActivity's location field. initDialog runs
 * initViews, initJson and fillViews in that order, because the adapters built in fillViews read
 * provinceArray, citiesMap and areasMap, which the parse fills. Turning the province wheel reloads
 * the city and area wheels. Turning the city wheel reloads only the area wheel, and each reloaded
 * wheel resets to item 0.
 */
package com.renrodex.mytime.ui.widgets;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.renrodex.mytime.R;
import com.renrodex.mytime.activity.photoactivity.ShopInfoActivity;
import com.renrodex.mytime.adapter.wheeladapter.ArrayWheelAdapter;
import com.renrodex.mytime.ui.widgets.wheelview.OnWheelChangedListener;
import com.renrodex.mytime.ui.widgets.wheelview.WheelView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressDialog extends Customdialog implements OnWheelChangedListener
{
	private WheelView		wvSheng;
	private WheelView		wvShi;
	private WheelView		wvQu;
	private TextView		tvTitle;
	private String[]		provinceArray;

	/**
	 * Province name to its city names, in file order.
	 */
	private Map<String, String[]>	citiesMap;

	/**
	 * City name to its area names, keyed by city alone, so when two provinces list the same city
	 * name the later list wins.
	 */
	private Map<String, String[]>	areasMap;

	private Activity				activity;
	
	/**
	 * Filled by updateright on confirm: the province plus 省, the city plus 市, and the area name
	 * unchanged.
	 */
	String leftAdd;
	String middleAdd;
	String rightAdd;
	public AddressDialog(Activity activity)
	{
		super(activity);
		this.activity = activity;
	}
	
	@Override
	protected int getDialoglayout()
	{
		return R.layout.wheel_layout;
	}

	@Override
	protected void initDialog()
	{
		initViews();
		initJson();
		fillViews();
	}

	private void initViews()
	{
		tvTitle = (TextView) findViewById(R.id.tv_title);
		wvSheng = (WheelView) findViewById(R.id.wv_sheng);
		wvShi = (WheelView) findViewById(R.id.wv_shi);
		wvQu = (WheelView) findViewById(R.id.wv_qu);
	}

	private void fillViews()
	{
		// 取消
		findViewById(R.id.tv_cancle).setOnClickListener(this);
		// 标题
		tvTitle.setText("请选择地址");
		// 确定
		findViewById(R.id.tv_sure).setOnClickListener(this);
		
	    wvSheng.setViewAdapter(new ArrayWheelAdapter<String>(activity, provinceArray));
	    // The starting lists come from the literal key "北京", not from provinceArray[0], while all
	    // three wheels start at item 0.
	    wvShi.setViewAdapter(new ArrayWheelAdapter<String>(activity, citiesMap.get("北京")));
	    wvQu.setViewAdapter(new ArrayWheelAdapter<String>(activity, areasMap.get("北京")));
		
		wvSheng.setCurrentItem(0);
		wvShi.setCurrentItem(0);
		wvQu.setCurrentItem(0);
		
		wvSheng.setVisibleItems(7);
		wvShi.setVisibleItems(7);
		wvQu.setVisibleItems(7);
		// Only province and city changes have dependents, so the area wheel gets no listener.
		wvSheng.addChangingListener(this);
		wvShi.addChangingListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId()) {
		case R.id.tv_sure:
			updateright();
			// Only a confirm writes the location; cancel leaves the field as it is.
			ShopInfoActivity.tvLocation.setText(leftAdd+","+middleAdd+","+rightAdd);
			break;

		default:
			break;
		}
		
		// Reached for cancel and confirm alike, so either button closes the dialog.
		this.dismiss();
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) 
	{
		if(wheel == wvSheng)
		{
			// Cities must be reloaded first: updateCity resets the city wheel to 0, and updateArea
			// then reads that index in the new province.
			updateCity();
			updateArea();
		}
		else if(wheel == wvShi)
		{
			updateArea();
		}
	}

	private void updateright()
	{
	    // For example, wheels at 0, 2 and 1 give provinceArray[0]+"省", that province's city
	    // [2]+"市", and that city's area [1].
	    int pCurrent = wvSheng.getCurrentItem();
	    String provinceName = provinceArray[pCurrent];

	    int cCurrent = wvShi.getCurrentItem();
	    String cityName = citiesMap.get(provinceName)[cCurrent];
	    
	    int areCurrent = wvQu.getCurrentItem();
	    
	    leftAdd = provinceArray[pCurrent]+"省";
	    middleAdd = cityName+"市";
	    rightAdd = areasMap.get(cityName)[areCurrent];
	}
	private void updateArea()
	{
	    // pCurrent holds the city wheel's index, which is looked up in the selected province's
	    // city array.
	    int pCurrent = wvShi.getCurrentItem();
	    
	    int pCurrentProvice = wvSheng.getCurrentItem();
	    
	    String proviceName = provinceArray[pCurrentProvice];
	    String currentName = citiesMap.get(proviceName)[pCurrent];
	    String[] areas = areasMap.get(currentName);
	    
	    wvQu.setViewAdapter(new ArrayWheelAdapter<String>(activity, areas));
	    // Reset to 0 so that an index left over from a longer list cannot point past the end of
	    // the new one.
	    wvQu.setCurrentItem(0);
	}

	private void updateCity()
	{
	    int pCurrent = wvSheng.getCurrentItem();
	    String currentName = provinceArray[pCurrent];
	    String[] cities = citiesMap.get(currentName);
	    wvShi.setViewAdapter(new ArrayWheelAdapter<String>(activity, cities));
	    // Reset for the same reason as the area wheel, and updateArea then reads this 0.
	    wvShi.setCurrentItem(0);
	}

	private void initJson()
	{
	    // Created before reading, so a failed read leaves both maps empty. A parse failure midway
	    // leaves earlier provinces mapped and provinceArray only partly filled.
	    citiesMap = new HashMap<String, String[]>();
	    areasMap = new HashMap<String, String[]>();
	    InputStream is = null;
	    try
		{
	    	ByteArrayOutputStream sb = new ByteArrayOutputStream();
	       is = activity.getResources().getAssets().open("city.json");
	        // Reads the whole asset in 1024-byte chunks before any decoding.
	        byte[] buf = new byte[1024];
	        int len = 0; 
	        while((len = is.read(buf)) != -1)
	        {
	        	sb.write(buf, 0, len);
	        }
	        // Decoded once as a whole, so a character split across two reads stays intact.
	        JSONArray ja = new JSONArray(sb.toString("gbk"));
	        // Expected shape: an array of provinces, each {name, city: [{name, area: [strings]}]}.
	        provinceArray = new String[ja.length()];
	        
	        //解析省
	        for (int i=0;i<provinceArray.length;i++)
	        {
	            JSONObject jsonProvince = ja.getJSONObject(i);	// 省
	            
	            provinceArray[i] = jsonProvince.getString("name");
	            
	            //解析市
	            JSONArray jsonCities =  jsonProvince.getJSONArray("city");
	            String[] citiesArr = new String[jsonCities.length()];
	            for (int j=0 ; j< citiesArr.length; j++)
	            {
	                JSONObject jsonCity = jsonCities.getJSONObject(j);
	                citiesArr[j] = jsonCity.getString("name");
	                
	                //解析区县
	                JSONArray jsonAreas = jsonCity.getJSONArray("area");
	                String[] areaArr = new String[jsonAreas.length()];
	                for (int k=0;k<jsonAreas.length();k++)
	                {
	                    areaArr[k] = jsonAreas.getString(k);
	                }
	                // areasMap is filled city by city, while citiesMap gets the province's array
	                // only after all of its cities have parsed.
	                areasMap.put(citiesArr[j], areaArr);
	            }
	            citiesMap.put(provinceArray[i], citiesArr);
	        }
	    }
		catch (IOException e)
		{
	        e.printStackTrace();
	    }
		catch (JSONException e)
		{
	        e.printStackTrace();
	    }
		finally
		{
	        // Closed on success and on failure; a close error is only printed.
	        if (is != null)
	        {
				try
				{
					is.close();
				} catch (IOException e)
				{
					e.printStackTrace();
				}
	        }
	    }
	}
}
