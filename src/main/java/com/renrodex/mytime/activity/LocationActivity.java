/*
 * Flattens the city lists of every province returned by readCities into one ListView. A tap
 * returns the chosen name to the caller and finishes.
 */
package com.renrodex.mytime.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.renrodex.mytime.R;
import com.renrodex.mytime.base.BaseActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * City picker over the cities in assets/city.json. A tap returns result code 5 with the city name
 * in the extra "cityname".
 */
public class LocationActivity extends BaseActivity {

    private ListView lvCity;
    private List<String> cities = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_location;
    }

    @Override
    public void initView() {
        setHeadTitle("选择城市", null, R.color.color_f5f5f5);
        setleftIvBack();
        lvCity = (ListView) findViewById(R.id.lv_city);
    }

    @Override
    public void initData() {
        // An unreadable file gives an empty array, which leaves the list empty.
        JSONArray provinces = readCities(this);
        for (int i = 0; i < provinces.length(); i++) {
            JSONArray cityArray = provinces.optJSONObject(i).optJSONArray("city");
            // A province without a city array is skipped by the null check.
            for (int j = 0; cityArray != null && j < cityArray.length(); j++) {
                // city.json names cities without 市 (AddressDialog adds it); the device names them with it.
                cities.add(cityArray.optJSONObject(j).optString("name") + "市");
            }
        }
        lvCity.setAdapter(new ArrayAdapter<>(this, R.layout.item_location_city, R.id.tv_city_name, cities));
        lvCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                data.putExtra("cityname", cities.get(position));
                // Result code 5 rather than RESULT_OK, so callers must test for 5.
                setResult(5, data);
                finish();
            }
        });
    }

    /**
     * The provinces of assets/city.json (GBK text): [{"name", "city": [{"name", "area": [..]}]}].
     * An unreadable file gives an empty array.
     */
    public static JSONArray readCities(Context context) {
        InputStream is = null;
        try {
            is = context.getAssets().open("city.json");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The whole asset is collected before decoding, so a multi-byte character split
            // between 1024-byte chunks is still decoded correctly.
            byte[] buf = new byte[1024];
            int len;
            while ((len = is.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            // Decoded as GBK rather than the platform default charset.
            return new JSONArray(new String(out.toByteArray(), "gbk"));
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            return new JSONArray();
        } finally {
            // Closed in finally on both the success and the error path.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
